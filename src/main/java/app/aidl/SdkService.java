/*
 * Client side of a Binder interface with a single call, sendBundle, which sends an optional Bundle
 * across processes. Stub.asInterface turns an IBinder into a SdkService. A same-process object
 * registered under the descriptor is returned directly, and any other binder is wrapped in Proxy2,
 * which packs the descriptor token, a presence flag and the bundle into a Parcel and sends
 * transaction code 1.
 */
package app.aidl;

import android.os.IInterface;

public interface SdkService extends IInterface {
    public void sendBundle(android.os.Bundle bundle)
            throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements SdkService {

        public static SdkService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            if (((iin != null) && (iin instanceof SdkService))) {
                return ((SdkService) iin);
            }
            // No local object matched, so calls go through a Parcel-marshalling proxy.
            return new SdkService.Stub.Proxy2(obj);
        }

        public static SdkService getDefaultImpl() {
            return SdkService.Stub.Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements SdkService {

            public android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendBundle(android.os.Bundle bundle)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    // The int flag lets the receiver tell a null bundle (0) from a present one (1)
                    // before reading any bundle data.
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    // When transact returns false, the remote side did not handle code 1. If a
                    // static default implementation is set, the call goes to it and the reply is
                    // left unread.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendBundle(bundle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static SdkService sDefaultImpl;
        }
    }

}
