/*
 * Defines the broker that starts and cancels a system-cache clean and keeps client callbacks,
 * together with its Binder plumbing. asInterface gives a caller the local Stub itself when the
 * binder lives in this process; otherwise it gives a Proxy that writes each call into a Parcel.
 * The Stub's onTransact reads that Parcel back in the same order and calls the real
 * implementation. Proxy and Stub share the descriptor and the transaction codes, so changing one
 * side without the other breaks every call.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.RomInfo;

import java.util.List;

/**
 * The clean broker that SysCleanService hands out (what an aidl tool would generate).
 */
public interface IJunkSysCleanBroker extends IInterface {

    void startClean(Bundle data, List<RomInfo> romlist, IntentInfo intentInfo) throws RemoteException;

    void cancel(int errorcode) throws RemoteException;

    void registerBrokerCallback(IJunkSysCleanCallback cb) throws RemoteException;

    void unregisterBrokerCallback(IJunkSysCleanCallback cb) throws RemoteException;

    /**
     * Subclasses implement the four calls. The attachInterface call in the constructor is what
     * lets queryLocalInterface find this object within the same process.
     */
    abstract class Stub extends Binder implements IJunkSysCleanBroker {
        static final String DESCRIPTOR = "com.ralrobex.spaceplus.junk.sysclean.IJunkSysCleanBroker";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. The Proxy sends these
         * same constants, and onTransact dispatches on them.
         */
        static final int TRANSACTION_startClean = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IJunkSysCleanBroker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit means calls run directly on the caller's thread, with no parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IJunkSysCleanBroker) {
                return (IJunkSysCleanBroker) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startClean:
                    // enforceInterface checks the token the Proxy wrote and throws
                    // SecurityException if it does not match.
                    data.enforceInterface(DESCRIPTOR);
                    // Each nullable object is preceded by a presence flag, 0 for null, matching
                    // how startClean in the Proxy writes it.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // A null list, which writeTypedList writes as -1, comes back null here.
                    List<RomInfo> roms = data.createTypedArrayList(RomInfo.CREATOR);
                    IntentInfo intentInfo = data.readInt() != 0 ? IntentInfo.CREATOR.createFromParcel(data) : null;
                    startClean(bundle, roms, intentInfo);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    cancel(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback, which is passed on as it is.
                    registerBrokerCallback(IJunkSysCleanCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterBrokerCallback(IJunkSysCleanCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IJunkSysCleanBroker {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Makes a blocking call (flags 0) and recycles both parcels afterwards. Callers hand
             * over the data parcel from begin and must not reuse it.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void startClean(Bundle bundle, List<RomInfo> romlist, IntentInfo intentInfo) throws RemoteException {
                Parcel data = begin();
                // The arguments are written as a flag then the Bundle, the list, and a flag then
                // the IntentInfo; onTransact reads them in this order.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeTypedList(romlist);
                if (intentInfo != null) {
                    data.writeInt(1);
                    intentInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(TRANSACTION_startClean, data);
            }

            @Override
            public void cancel(int errorcode) throws RemoteException {
                Parcel data = begin();
                data.writeInt(errorcode);
                send(TRANSACTION_cancel, data);
            }

            @Override
            public void registerBrokerCallback(IJunkSysCleanCallback cb) throws RemoteException {
                Parcel data = begin();
                // Sends the callback's binder so the broker side can call back into it.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                send(TRANSACTION_register, data);
            }

            @Override
            public void unregisterBrokerCallback(IJunkSysCleanCallback cb) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                send(TRANSACTION_unregister, data);
            }
        }
    }
}
