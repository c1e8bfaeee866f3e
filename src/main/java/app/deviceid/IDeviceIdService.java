/*
 * Binder client for a remote device-id service. asInterface returns the in-process implementation
 * when the binder has one. Otherwise it wraps the binder in Proxy, which turns getDeviceId into
 * one synchronous transaction.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdService {

        public static IDeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor must match the one the service side registers, or the local lookup
            // misses and the Proxy path is taken.
            IInterface iin =
                    obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (iin != null && iin instanceof IDeviceIdService) {
                return (IDeviceIdService) iin;
            }
            return new Proxy(obj);
        }
        /**
         * Keeps the remote binder, and each call blocks until the service replies, since the flags
         * are 0.
         */
        public static class Proxy implements IDeviceIdService{
            public IBinder remote;
            public Proxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // The service side must handle FIRST_CALL_TRANSACTION as getDeviceId and reply
                    // with a string.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION,data,reply,0);
                    // Rethrows any exception the service wrote into the reply before the result
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool and go back in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
