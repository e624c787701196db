/*
 * Defines the three notifications a clean broker sends to a client: the clean starting, the clean
 * ending with its ResultInfo, and the accessibility service connecting. It uses the same Stub and
 * Proxy plumbing as the broker interface. The client implements Stub and registers it, and the
 * broker calls through asInterface. Each call blocks until the client's onTransact has run the
 * method.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;

/**
 * Client side of the clean broker (what an aidl tool would generate): progress of a clean.
 */
public interface IJunkSysCleanCallback extends IInterface {

    void onStartClean() throws RemoteException;

    void onCleanEnd(ResultInfo resultInfo) throws RemoteException;

    void onServiceConnected() throws RemoteException;

    abstract class Stub extends Binder implements IJunkSysCleanCallback {
        static final String DESCRIPTOR = "com.ralrobex.spaceplus.junk.sysclean.IJunkSysCleanCallback";
        /**
         * These codes must stay in step between the callers of Proxy.call and the switch in
         * onTransact.
         */
        static final int TRANSACTION_onStartClean = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCleanEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServiceConnected = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IJunkSysCleanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the local Stub when the client is in this process, so its methods run
            // directly without parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IJunkSysCleanCallback) {
                return (IJunkSysCleanCallback) local;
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
                case TRANSACTION_onStartClean:
                    data.enforceInterface(DESCRIPTOR);
                    onStartClean();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCleanEnd:
                    data.enforceInterface(DESCRIPTOR);
                    // Only this call carries a payload: a presence flag, followed by the
                    // ResultInfo when the flag is 1. A null result therefore reaches onCleanEnd as
                    // null.
                    onCleanEnd(data.readInt() != 0 ? ResultInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onServiceConnected:
                    data.enforceInterface(DESCRIPTOR);
                    onServiceConnected();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IJunkSysCleanCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * withInfo selects the one layout that has a ResultInfo after the token. The other
             * calls send the token alone, which is all onTransact reads for them.
             */
            private void call(int code, ResultInfo info, boolean withInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withInfo) {
                        if (info != null) {
                            data.writeInt(1);
                            info.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    // Flags 0 makes this a two-way call, so the broker's thread waits for the
                    // client to return.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the client's side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from the pool and go back to it whether or not the call
                    // threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartClean() throws RemoteException {
                call(TRANSACTION_onStartClean, null, false);
            }

            @Override
            public void onCleanEnd(ResultInfo resultInfo) throws RemoteException {
                call(TRANSACTION_onCleanEnd, resultInfo, true);
            }

            @Override
            public void onServiceConnected() throws RemoteException {
                call(TRANSACTION_onServiceConnected, null, false);
            }
        }
    }
}
