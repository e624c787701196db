/*
 * Defines a one-method Binder interface by hand. Stub is the service side and unpacks the call;
 * Proxy is the client side and packs it. Both must use the same descriptor and transaction code
 * and write and read the arguments in the same order.
 */
package com.ralrobex.notify.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of NotificationMonitorService: removes a posted notification by its key.
 */
public interface IRemoveNotificationItem extends IInterface {

    void removeNotification(String key) throws RemoteException;

    abstract class Stub extends Binder implements IRemoveNotificationItem {
        private static final String DESCRIPTOR = "com.ralrobex.notify.service.IRemoveNotificationItem";
        static final int TRANSACTION_REMOVE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Attaching the interface lets queryLocalInterface find this object when the caller is
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the Stub itself is returned, so calls are direct method calls.
         * Otherwise a Proxy wraps the remote binder. A null binder gives null.
         */
        public static IRemoveNotificationItem asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoveNotificationItem) {
                return (IRemoveNotificationItem) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_REMOVE) {
                // Checks that the caller wrote the same interface token first, so a parcel meant
                // for another interface is rejected.
                data.enforceInterface(DESCRIPTOR);
                removeNotification(data.readString());
                // Writes the no-exception marker that the Proxy's readException expects.
                reply.writeNoException();
                return true;
            }
            // Unknown codes, including the Binder system ones, go to the base class.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoveNotificationItem {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void removeNotification(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token and then the key must be written in the same order that onTransact
                    // reads them.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Flags 0 make the call synchronous, so this blocks until the service has
                    // replied.
                    remote.transact(TRANSACTION_REMOVE, data, reply, 0);
                    // Re-throws on this side any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
