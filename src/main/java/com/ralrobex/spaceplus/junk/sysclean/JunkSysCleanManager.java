package com.ralrobex.spaceplus.junk.sysclean;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionSet;
import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.RomInfo;
import com.ralrobex.spaceplus.junk.sysclean.util.DebugFlags;

import java.util.LinkedList;
import java.util.List;

/**
 * Singleton that links the remote broker binder to a JunkActionExecutor and reports progress to at
 * most one remote callback.
 */
public class JunkSysCleanManager implements JunkActionExecutor.ExecutorCallback {
    private static String TAG = JunkSysCleanManager.class.getSimpleName();
    private Context context;
    /**
     * Static, so every broker stub shares it; registering a callback replaces the whole list, so
     * only the latest client is ever held.
     */
    private static RemoteCallbackList<IJunkSysCleanCallback> callbacks = null;
    JunkActionExecutor executor;
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class InstanceHolder{
        private static JunkSysCleanManager instance = new JunkSysCleanManager();
    }

    private JunkSysCleanManager() {
        // Application context, so the singleton never holds on to an activity.
        context = SpaceApplication.getAppContext();
    }

    public static JunkSysCleanManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call replaces the executor field with a new executor; this method does not cancel a
     * previous one.
     */
    public void startExecutor(IntentInfo intentInfo, LinkedList list) {
        executor = new JunkActionExecutor(context, ActionSet.newInstance().setRoms(list).setIntentInfo(intentInfo));
        executor.setCallback(this);
        executor.start();
    }

    /**
     * Binder stub whose methods run on binder threads. Every getBinder call returns a new stub,
     * but all stubs drive the same singleton and static callback list.
     */
    private static class JunkSysCleanBrokerImpl extends IJunkSysCleanBroker.Stub {

        @Override
        public void startClean(Bundle data, List<RomInfo> romlist, IntentInfo intentInfo) throws RemoteException {
            if (DebugFlags.DEBUG) {
                Log.i(TAG, "startClean");
            }
            // A null rom list reports code 400 straight away and starts no executor.
            if (romlist == null) {
                JunkSysCleanManager.getInstance().onResult(new ResultInfo(400, -1, null));
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "action is null");
                }
            }
            if (romlist != null) {
                // Copied into a LinkedList, which is the form startExecutor hands to
                // ActionSet.setRoms.
                LinkedList<RomInfo> list = new LinkedList<RomInfo>(romlist);
                JunkSysCleanManager.getInstance().startExecutor(intentInfo, list);
            }
        }

        @Override
        public void cancel(int errorcode) throws RemoteException {
            JunkSysCleanManager.getInstance().cancelClean(errorcode);

        }

        @Override
        public void registerBrokerCallback(IJunkSysCleanCallback cb) throws RemoteException {
            // Kills the previous list, dropping earlier callbacks, so only one client is served at
            // a time. The manager's lock keeps a running broadcast on its list until it finishes.
            synchronized (JunkSysCleanManager.getInstance()) {
                if (callbacks != null)
                    callbacks.kill();
                callbacks = new RemoteCallbackList();
                callbacks.register(cb);
            }
            if (DebugFlags.DEBUG)
                Log.i(TAG, "register callback" + callbacks.getRegisteredCallbackCount());

        }

        @Override
        public void unregisterBrokerCallback(IJunkSysCleanCallback cb) throws RemoteException {
            if (callbacks != null) {
                callbacks.unregister(cb);
            }
            if (DebugFlags.DEBUG && callbacks != null)
                Log.i(TAG, "unregister callback" + callbacks.getRegisteredCallbackCount());
        }

    }

    public static IBinder getBinder() {
        return new JunkSysCleanBrokerImpl();
    }

    /**
     * Executor progress is forwarded to the client as onStartClean.
     */
    @Override
    public synchronized void onStarted() {
        if (DebugFlags.DEBUG) {
            Log.i(TAG, "manager:start");
        }
        if (callbacks != null) {
            try {
                // Only broadcast item 0 is notified, which matches the single callback that
                // registration keeps.
                if (callbacks.beginBroadcast() > 0) {
                    if (null != callbacks.getBroadcastItem(0)) {
                        callbacks.getBroadcastItem(0).onStartClean();
                    }
                }
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    @Override
    public synchronized void onResult(ResultInfo resultInfo) {
        if (DebugFlags.DEBUG) {
            Log.i(TAG, "manager:bye!");
        }
        if (callbacks != null) {
            try {
                if (callbacks.beginBroadcast() > 0) {
                    if (null != callbacks.getBroadcastItem(0)) {
                        callbacks.getBroadcastItem(0).onCleanEnd(resultInfo);
                    }
                }
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                callbacks.finishBroadcast();
            }
            // The executor reference is cleared only when a callback list exists.
            clearExecutor();
        }
    }

    /**
     * Tells the registered client that the service is connected; does nothing if no client has
     * registered.
     */
    synchronized void notifyServiceConnected() {
        if (callbacks == null) {
            if (DebugFlags.DEBUG) {
                Log.i(TAG, "mCallbacks is null");
            }
            return;
        }
        try {
            if (callbacks.beginBroadcast() > 0) {
                if (null != callbacks.getBroadcastItem(0)) {
                    callbacks.getBroadcastItem(0).onServiceConnected();
                }
            }
        } catch (RemoteException e) {
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * Finishes any running executor with the given reason, then drops the reference even if there
     * was none.
     */
    private void cancelClean(int reason) {
        if (executor != null) {
            if (DebugUtils.isDebug()) {
                Log.i(TAG, "cancel ");
            }
            executor.finishWithError(reason);
        }
        clearExecutor();
    }

    private void clearExecutor(){
        executor = null;
    }
}
