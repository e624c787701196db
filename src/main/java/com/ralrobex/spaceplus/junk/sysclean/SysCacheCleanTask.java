/*
 * Lets one page drive a system-cache clean through the bound SysCleanService. A page sets its
 * callback, calls prepare to store the ROM list and bind, and then calls start. A start made
 * before the binding connects is remembered in startPending and sent once the broker arrives and
 * the callback stub is registered. Broker notifications are reposted to the main thread and
 * dropped after release, which unregisters, unbinds and clears state so that prepare can bind
 * again.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.RomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's handle on the clean broker: binds SysCleanService, starts and stops the clean and
 * hands the broker's callbacks to the page on the main thread.
 */
public class SysCacheCleanTask {

    public interface CleanCallback {
        void onCleanStart();

        void onCleanResult(ResultInfo resultInfo);

        /** The accessibility service has just been connected (the user turned it on). */
        void onAccessibilityEnabled();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CleanCallback callback;
    private List<RomInfo> roms;
    private IntentInfo intentInfo;
    /**
     * Null until the service connects, and null again after it disconnects or release runs. start
     * checks it to decide whether to wait.
     */
    private IJunkSysCleanBroker broker;
    /**
     * Holds what bindService returned, so a failed bind is tried again by the next prepare.
     */
    private boolean bound = false;
    /** start was called before the broker was connected. */
    private boolean startPending = false;

    /**
     * Binder calls can arrive on a binder thread or, within the same process, on the broker's own
     * thread. Each one is reposted so the page hears it on the main thread.
     */
    private final IJunkSysCleanCallback.Stub brokerCallback = new IJunkSysCleanCallback.Stub() {
        @Override
        public void onStartClean() {
            post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the post runs, so a release in between drops the
                    // notification.
                    if (callback != null) {
                        callback.onCleanStart();
                    }
                }
            });
        }

        @Override
        public void onCleanEnd(final ResultInfo resultInfo) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCleanResult(resultInfo);
                    }
                }
            });
        }

        @Override
        public void onServiceConnected() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAccessibilityEnabled();
                    }
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            broker = IJunkSysCleanBroker.Stub.asInterface(service);
            if (broker == null) {
                return;
            }
            try {
                // The callback is registered before any pending start is sent, so the start and
                // end of that clean reach this task. After a reconnect it is registered again.
                broker.registerBrokerCallback(brokerCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (startPending) {
                start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            broker = null;
        }
    };

    public SysCacheCleanTask(Context context) {
        this.context = context;
    }

    public void setCallback(CleanCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps what to clean and binds the broker service.
     */
    public void prepare(List<RomInfo> roms, IntentInfo intentInfo) {
        // The list is copied so that later changes to the caller's list do not alter what start
        // sends.
        this.roms = roms != null ? new ArrayList<RomInfo>(roms) : null;
        this.intentInfo = intentInfo;
        if (!bound) {
            bound = context.bindService(new Intent(context, SysCleanService.class), connection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void start() {
        if (broker == null) {
            startPending = true;
            return;
        }
        startPending = false;
        try {
            // No Bundle is sent; the broker gets only the ROM list and the screen to open.
            broker.startClean(null, roms, intentInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop(int errorCode) {
        // Cleared first so that a connection arriving later does not start a clean that was
        // stopped.
        startPending = false;
        if (broker != null) {
            try {
                broker.cancel(errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Brings the given page of this app back in front of the settings screen.
     */
    public void returnTo(Class<?> page) {
        Intent intent = new Intent(context, page);
        // NEW_TASK lets a non-activity context start the page. REORDER_TO_FRONT brings an existing
        // instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public void release() {
        callback = null;
        startPending = false;
        if (broker != null) {
            try {
                // Unregistered before the reference is dropped, since afterwards there is no
                // broker to call.
                broker.unregisterBrokerCallback(brokerCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            broker = null;
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
