/*
 * Base for Binder client proxies that build requests tagged with the interface descriptor and run
 * synchronous transactions.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
   private final String descriptor;
   private final IBinder binder;

   protected RemoteProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   public final IBinder asBinder() {
      return binder;
   }

   /**
    * Always recycles data. It recycles reply only on failure, so the caller owns the returned
    * reply and must recycle it. readException rethrows an exception sent back by the remote side.
    */
   protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         binder.transact(code, data, reply, 0);
         reply.readException();
      } catch (RuntimeException | RemoteException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }

      return reply;
   }

   /**
    * The interface token lets the remote side's enforceInterface check match this descriptor.
    */
   protected final Parcel newRequestParcel() {
      Parcel out = Parcel.obtain();
      out.writeInterfaceToken(descriptor);
      return out;
   }
}
