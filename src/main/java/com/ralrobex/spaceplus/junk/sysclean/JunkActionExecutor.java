/*
 * Drives one automated run of an ActionSet through the accessibility service. start() builds the
 * NodeFinder and worker thread, launches the target intent and arms a start timeout on the
 * ExecuteTimeoutHandler bound to its own dispatcher thread. That handler, goBack and cancel move
 * the shared volatile state and errorCode. finishWithError reports one ResultInfo to the callback
 * and then quits the dispatcher looper. setCallback must come before start(), which otherwise
 * returns without doing anything.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionSet;
import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;
import com.ralrobex.spaceplus.junk.sysclean.util.DebugFlags;
import com.ralrobex.spaceplus.junk.sysclean.exception.AuthorException;

import java.util.LinkedList;

class JunkActionExecutor {

    NodeFinder finder;
    /**
     * 执行回调
     */
    private ExecutorCallback callback;
    /**
     * The constructor replaces this with a shallow copy of the set's list, so removing entries
     * leaves the set's list intact while the ActionInfo objects stay shared.
     */
    private LinkedList<ActionInfo> pendingActions = new LinkedList<ActionInfo>();
    ActionSet actionSet;
    IntentInfo intentInfo;
    private static String TAG = JunkActionExecutor.class.getSimpleName();
    /**调度线程的handler：用于实现超时*/
    public ExecuteTimeoutHandler handler;
    /**唤醒锁*/
    final Object stateLock = new Object();
    private Context context;
    /**消息锁*/
    final Object threadLock = new Object();
    /**执行线程*/
    private ExecuteThread actuator;
    int currentWindowId = -1;
    int actionIndex = 0;
    /**是否已启动超时*/
    boolean timedOut = false;
    /**任务完成*/
    boolean finished = false;
    /**
     * Read and written from the dispatcher thread and from the caller of start(), hence volatile;
     * finishWithError sets 7, after which goBack and later finishWithError calls do nothing.
     */
    volatile int state = 0;
    /**
     * Stays 200 until the first cancel stores its code; the back timeout maps this value to the
     * reported code.
     */
    volatile int errorCode = 200;
    volatile int resultCode = -1;
    volatile boolean cancelled = false;
    private boolean started = false;
    private int finderMode = 1;
    String errorMessage = null;

    JunkActionExecutor(Context context, ActionSet actionSet) {
        this.actionSet = actionSet;
        this.intentInfo = actionSet.intentInfo;
        this.context = context;
        state = 1;
        DispatcherThread thread = new DispatcherThread();
        // getLooper() waits until the started thread's looper is ready, so the handler can bind to
        // it here.
        thread.start();
        handler = new ExecuteTimeoutHandler(thread.getLooper(), this);
        pendingActions = (LinkedList<ActionInfo>) actionSet.getActions().clone();
    }

    /**
     * 开始执行命令。
     */
    public void start() {
        try {
            if (cancelled || started || 1 != state || callback == null) {
                return;
            }
            if (null == MonitorAccessibilityService.getInstance()) {
                // Caught below and finished with 401, so the callback learns of a missing service
                // through onResult.
                throw new AuthorException("error no author access", 401);
            }

            state = 200;
            if (finder == null) {
                if (1 == finderMode) {
                    finder = new AccessExecutor(this, context);
                }
            }

            synchronized (threadLock) {
                if (actuator == null && finder != null) {
                actuator = new ExecuteThread(this, finder);
                }
                try {
                    assert actuator != null;
                    // An ended thread is not alive, and starting it again throws
                    // IllegalThreadStateException, which is only logged.
                    if (!actuator.isAlive()) {
                        actuator.start();
                    }
                } catch (IllegalThreadStateException e) {
                    if (DebugFlags.DEBUG) {
                        Log.i(TAG, "mActuator status :" + actuator.getState() + ", mActuator isAlive : " + actuator.isAlive());
                    }
                }
            }
            // Set before the timeout is armed, so any start timeout that fires later sees state 3
            // and wakes the waiter instead of failing with 502.
            state = 3;
            //start POI app
            boolean ret = finder.startIntent(intentInfo);
            if (ret) {
                //start timeout
                handler.scheduleStart();
                handler.onIdle();
                callback.onStarted();
            }
            // Set even when startIntent returns false; in that case no start timeout is armed and
            // onStarted is not called.
            started = true;
        } catch (AuthorException e) {
            finishWithError(e.errorCode);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(502);
        }
    }


    /**
     * 退出poi
     */
    void goBack(int count) {
        if (state != 7) {
            MonitorAccessibilityService service = MonitorAccessibilityService.getInstance();
            if (service != null) {
                boolean ret = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ret = service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "performBack " + ret + " state " + state);
                }
            }
            // Scheduled even when the service is missing or the press failed, so the chain still
            // moves on toward the final report.
            handler.scheduleBack(count);
        }
    }

    /**
     * 取消执行
     */
    public void cancel(int errorCode) {
        // Only the first call counts: its code stays in errorCode and later codes are ignored.
        if (cancelled) {
            return;
        }
        this.errorCode = errorCode;
        cancelled = true;
        started = false;
        synchronized (threadLock) {
            if (actuator != null && actuator.isAlive() && !actuator.isInterrupted()) {
                if(DebugFlags.DEBUG) {
                    Log.i(TAG, "cancle actuator shutdown");
                }
                actuator.stopThread();
            }
        }
    }

    /**
     * 完成并返回错误码
     */
    void finishWithError(int errorCode) {
        // cancel keeps an earlier stored code, but the ResultInfo carries this method's argument.
        if (state != 7) {
            cancel(errorCode);
            state = 7;
            if (callback != null) {
                callback.onResult(new ResultInfo(errorCode, resultCode, errorMessage));
            }
            release();
            if (DebugFlags.DEBUG) {
                Log.i(TAG, "bye! >> " + errorCode);
            }
        }
    }

    /**
     * 主动回收资源
     */
    private void release() {
        synchronized (threadLock) {
            // Pending timeouts are cleared before the looper quits so that none fires after the
            // result; once the looper quits, this handler can no longer deliver messages.
            handler.removeCallbacksAndMessages(null);
            //释放
            if (handler.getLooper() != null) {
                handler.getLooper().quit();
            }
            callback = null;
        }
    }

    void setCallback(ExecutorCallback callback) {
        this.callback = callback;
    }

    private static class DispatcherThread extends HandlerThread {
        DispatcherThread() {
            super("AccessExecutor-Dispatcher", Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * onStarted comes from start() after the intent launches; onResult comes from finishWithError.
     */
    interface ExecutorCallback {
        void onResult(ResultInfo info);
        void onStarted();
    }
}
