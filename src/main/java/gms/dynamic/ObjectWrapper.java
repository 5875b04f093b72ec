/*
 * Binder interface for the descriptor com.google.android.gms.dynamic.IObjectWrapper.
 * Stub.asInterface returns a same-process implementation found by queryLocalInterface, wraps any
 * other binder in ObjectWrapperProxy, and returns null for a null binder.
 */
package gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import binder.BinderBase;

public interface ObjectWrapper extends IInterface {

  public static abstract class Stub extends BinderBase implements ObjectWrapper {

    public Stub() {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    @NonNull
    public static ObjectWrapper asInterface(@NonNull IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if (iInterface instanceof ObjectWrapper) {
        return (ObjectWrapper) iInterface;
      }
      return new ObjectWrapperProxy(binder);
    }
  }
}
