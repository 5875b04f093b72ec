/*
 * Client side of the IGoogleCertificatesApi binder interface. Each method fills a request parcel
 * from newRequestParcel, sends it with transactAndRead under a fixed code, reads the single result
 * from the reply and recycles the reply parcel. A RemoteException from the transaction propagates
 * to the caller.
 */
package app.playservices;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.remote.RemoteParcels;
import app.remote.RemoteProxy;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

import gms.dynamic.ObjectWrapper;

public final class GoogleCertificatesProxy extends RemoteProxy implements CertificateApi {
  GoogleCertificatesProxy(IBinder binder) {
    super(binder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
  }

  @Override
  public final boolean checkCertificate(zzs one, ObjectWrapper wrapper) throws RemoteException {
    Parcel newRequestParcel = newRequestParcel();

    // The argument order, parcelable then wrapper, must match the order the remote side reads for
    // code 5.
    RemoteParcels.writeParcelable(newRequestParcel, one);
    RemoteParcels.writeWrapper(newRequestParcel, wrapper);

    Parcel reply = transactAndRead(5, newRequestParcel);

    boolean val = RemoteParcels.readBoolean(reply);

    reply.recycle();
    return val;
  }

  @Override
  public final zzq getGoogleCertificate(zzo two) throws RemoteException {
    Parcel newRequestParcel = newRequestParcel();
    RemoteParcels.writeParcelable(newRequestParcel, two);

    Parcel reply = transactAndRead(6, newRequestParcel);
    zzq parcel = (zzq) RemoteParcels.readParcelable(reply, zzq.CREATOR);
    reply.recycle();
    return parcel;
  }

  @Override
  public final zzq getCertificateInfo(zzo two) throws RemoteException {
    // Sends the same payload and reads the same reply type as getGoogleCertificate, but under code
    // 8 instead of 6.
    Parcel newRequestParcel = newRequestParcel();
    RemoteParcels.writeParcelable(newRequestParcel, two);

    Parcel reply = transactAndRead(8, newRequestParcel);
    zzq parcel = (zzq) RemoteParcels.readParcelable(reply, zzq.CREATOR);
    reply.recycle();
    return parcel;
  }

  @Override
  public final boolean isAvailable() throws RemoteException {
    // Code 7 carries no arguments beyond whatever newRequestParcel writes.
    Parcel reply = transactAndRead(7, newRequestParcel());
    boolean val = RemoteParcels.readBoolean(reply);
    reply.recycle();
    return val;
  }
}
