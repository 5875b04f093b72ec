/*
 * Typed read and write helpers for Bundle values.
 */
package app.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class BundleUtils {

  public static <T> T getBundleValue(
          @NonNull Bundle bundle,
          String key,
          Class<T> fieldType,
          T defaultValue) {
    // A missing key or stored null returns defaultValue. A value whose class is neither fieldType
    // nor a subtype throws IllegalStateException; for example, a Long stored where String.class is
    // asked for.
    Object rawValue = bundle.get(key);
    if (rawValue == null) {
      return defaultValue;
    }
    if (!fieldType.isAssignableFrom(rawValue.getClass())) {
      throw new IllegalStateException(
              String.format(
                      "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                      key, fieldType.getCanonicalName(), rawValue.getClass().getCanonicalName()));
    }
    return fieldType.cast(rawValue);
  }

  public static void putBundleValue(
          @NonNull Bundle extras,
          @NonNull Object callbackParamValue) {
    // Double and Long keep their type under key "value"; anything else, such as an Integer 5, is
    // stored as its toString, "5".
    if (callbackParamValue instanceof Double) {
      extras.putDouble("value", (Double) callbackParamValue);
    } else if (callbackParamValue instanceof Long) {
      extras.putLong("value", (Long) callbackParamValue);
    } else {
      extras.putString("value", callbackParamValue.toString());
    }
  }
}
