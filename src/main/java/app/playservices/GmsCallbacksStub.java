/*
 * Unpacks incoming binder transactions for the IGmsCallbacks descriptor and forwards each one to
 * the matching GmsCallbacks method, which subclasses implement.
 */
package app.playservices;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.remote.RemoteParcels;
import app.remote.RemoteStub;

import com.google.android.gms.common.internal.zzj;

public abstract class GmsCallbacksStub extends RemoteStub implements GmsCallbacks {
  public GmsCallbacksStub() {
    super("com.google.android.gms.common.internal.IGmsCallbacks");
  }

  @Override
  protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Reads must follow the sender's write order: an int first, then a binder, a parcelable or
    // both. Unknown codes return false without touching reply. Handled codes write a no-exception
    // reply only after the callback returns, so a callback that throws skips it.
    if (code == 1) {
      int readData = data.readInt();
      IBinder binder = data.readStrongBinder();
      Bundle bundle = (Bundle) RemoteParcels.readParcelable(data, Bundle.CREATOR);
      RemoteParcels.finishRead(data);

      onPostInit(readData, binder, bundle);
    } else if (code == 2) {
      int readData = data.readInt();
      Bundle bundle = (Bundle) RemoteParcels.readParcelable(data, Bundle.CREATOR);
      RemoteParcels.finishRead(data);

      onBundleResult(readData, bundle);
    } else if (code == 3) {
      int readData = data.readInt();
      IBinder binder = data.readStrongBinder();
      zzj info = (zzj) RemoteParcels.readParcelable(data, zzj.CREATOR);
      RemoteParcels.finishRead(data);

      onAccountResult(readData, binder, info);
    } else {
      return false;
    }
    reply.writeNoException();
    return true;
  }
}
