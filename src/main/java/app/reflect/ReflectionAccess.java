/*
 * Chooses one reflection helper when the class loads, LegacyReflectionAccess below SDK 9 and
 * ModernReflectionAccess otherwise, and getInstance returns that shared instance.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

import app.json.AndroidVersion;

/**
 * Provider of platform specific reflection operations.
 */
public abstract class ReflectionAccess {
  private static final ReflectionAccess instance = (AndroidVersion.getSdkVersion() < 9) ? new LegacyReflectionAccess() : new ModernReflectionAccess(); 

  public static ReflectionAccess getInstance() {
    return instance;
  }

  public abstract void makeAccessible(AccessibleObject object);
}
