package com.ralrobex.spaceplus.junk.sysclean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrobex.spaceplus.base.utils.DebugUtils;

import java.lang.ref.WeakReference;

/**
 * Handles one executor's timeouts and back presses on the dispatcher looper. It holds the executor
 * weakly and drops messages once the executor is gone.
 */
class ExecuteTimeoutHandler extends Handler {

    private static String TAG = JunkActionExecutor.class.getSimpleName();
    /**Poi需要超时的消息*/
    //主界面超时
    private static final int MSG_START_TIME_OUT = 0x01;
    //执行超时
    private static final int MSG_EXCUTE_TIME_OUT = 0x02;
    //退出超时
    private static final int MSG_BACK_TIME_OUT = 0x03;
    //主动执行的消息
    private static final int MSG_ACTIVE_TIME_OUT = 0x04;
    /**弱引用执行器*/
    private WeakReference<JunkActionExecutor> owner;

    /**超时处理类*/
    private TimeoutPolicy timeouts = new DefaultTimeoutPolicy();

    ExecuteTimeoutHandler(Looper looper, JunkActionExecutor knightExecutor) {
        super(looper);
        owner = new WeakReference<JunkActionExecutor>(knightExecutor);
    }

    @Override
    public void handleMessage(Message msg) {
        JunkActionExecutor knightExecutor = owner.get();
        if (knightExecutor == null) {
            return;
        }
        switch (msg.what) {
            // Still waiting for the target screen: mark timed out and wake the waiter on stateLock
            // with state 5. In any other state the run ends with 502.
            case MSG_START_TIME_OUT:
                if (knightExecutor.state == 3) {
                    if (DebugUtils.isDebug()) {
                        Log.i(TAG, " MSG_START_TIME_OUT");
                    }
                    knightExecutor.handler.removeMessages(MSG_START_TIME_OUT);
                    knightExecutor.timedOut = true;
                    synchronized (knightExecutor.stateLock) {
                        knightExecutor.state = 5;
                        knightExecutor.stateLock.notify();
                    }
                } else {
                    if (DebugUtils.isDebug()) {
                        Log.i(TAG, " MSG_START_TIME_OUT" + " quit");
                    }
                    knightExecutor.finishWithError(502);
                }
                break;
            case MSG_EXCUTE_TIME_OUT:
                if (DebugUtils.isDebug()) {
                    Log.i(TAG, "msg excute time out counts=" + msg.arg1 + ",state =" + knightExecutor.state);
                }
                // In state 2 or 3 this wakes the waiter. Otherwise it only cancels with 501, and
                // the back sequence produces the result.
                if (knightExecutor.state == 2 || knightExecutor.state == 3) {
                    synchronized (knightExecutor.stateLock) {
                        knightExecutor.state = 5;
                        knightExecutor.stateLock.notify();
                    }
                } else {
                    knightExecutor.cancel(501);
                }

                if (DebugUtils.isDebug()) {
                    Log.i(TAG, "MSG_EXCUTE_TIME_OUT " + msg.arg1);
                }

                break;
            case MSG_BACK_TIME_OUT:
                if (knightExecutor.state == 7) {
                    break;
                }
                // arg1 counts back presses already made: below 2, press again; at 2, finish. A
                // recorded 200 becomes 506, 501 and 502 pass through, and anything else becomes
                // 503.
                if (msg.arg1 < 2) {
                    knightExecutor.goBack(msg.arg1);
                } else {
                    //完成信息返回
                    if (knightExecutor.errorCode == 200) {
                        knightExecutor.finishWithError(506);
                    } else if(knightExecutor.errorCode == 501) {
                        knightExecutor.finishWithError(501);
                    } else if(knightExecutor.errorCode == 502) {
                        knightExecutor.finishWithError(502);
                    } else {
                        knightExecutor.finishWithError(503);
                    }
                }
                if (DebugUtils.isDebug()) {
                    Log.i(TAG, "MSG_BACK_TIME_OUT count " + msg.arg1 + ",really error code " + knightExecutor.errorCode);
                }
                break;
            case MSG_ACTIVE_TIME_OUT:
            // Applies only to an executor in state 0. It arms the start timeout and runs start
            // from state 1.
            if (knightExecutor.state == 0) {
                scheduleStart();
                knightExecutor.state = 1;
                knightExecutor.start();
            }
        }
    }
    /**
     * 调度退出超时
     */
    void scheduleBack(int count) {
        // Only one back check is pending at a time. For example, scheduleBack(0) delivers arg1 = 1
        // after 2000 ms.
        removeMessages(MSG_BACK_TIME_OUT);
        Message m = new Message();
        m.what = MSG_BACK_TIME_OUT;
        m.arg1 = count + 1;
        sendMessageDelayed(m, 2000);
    }
    /**
     * 调度启动超时
     */
    void scheduleStart() {
        sendEmptyMessageDelayed(MSG_START_TIME_OUT, timeouts.getStartTimeout());
    }
    /**
     * 启动执行超时
     */
    void scheduleExecuteTimeout() {
        // Replaces any pending execute timeout, so every call restarts the full delay from the
        // TimeoutPolicy.
        removeMessages(MSG_EXCUTE_TIME_OUT);
        sendEmptyMessageDelayed(MSG_EXCUTE_TIME_OUT, timeouts.getExecuteTimeout());
    }
    /**
     * 暂无操作
     */
    void onIdle() {
    }

}
