/*
 * Receiver interface for GmsCallbacksStub, where transaction codes 1, 2 and 3 map to onPostInit,
 * onBundleResult and onAccountResult.
 */
package app.playservices;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.internal.zzj;

public interface GmsCallbacks {
  void onPostInit(int stateOne, IBinder resolution, Bundle metaData);

  void onBundleResult(int stateTwo, Bundle state);

  void onAccountResult(int stateThree, IBinder resolution, zzj info);
}
