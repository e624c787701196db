/*
 * Runs on the executor's dispatcher looper and turns delayed messages into changes on a
 * JunkActionExecutor. A start or execute timeout either sets state 5 and wakes a thread waiting on
 * stateLock, or ends or cancels the run. A back message presses back through goBack until its
 * count reaches 2, then reports a final code. The executor is held only weakly, so a message that
 * arrives after it is collected is dropped.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrobex.spaceplus.base.utils.DebugUtils;

import java.lang.ref.WeakReference;

class ExecuteTimeoutHandler extends Handler {

    private static String TAG = JunkActionExecutor.class.getSimpleName();
    /**Poi需要超时的消息*/
    //主界面超时
    static final int MSG_START_TIME_OUT = 0x01;
    //执行超时
    static final int MSG_EXECUTE_TIME_OUT = 0x02;
    //退出超时
    private static final int MSG_BACK_TIME_OUT = 0x03;
    //主动执行的消息
    private static final int MSG_ACTIVE_TIME_OUT = 0x04;
    /**弱引用执行器*/
    private WeakReference<JunkActionExecutor> owner;

    /**超时处理类*/
    private TimeoutPolicy timeouts = new DefaultTimeoutPolicy();

    ExecuteTimeoutHandler(Looper looper, JunkActionExecutor executor) {
        super(looper);
        owner = new WeakReference<JunkActionExecutor>(executor);
    }

    @Override
    public void handleMessage(Message msg) {
        JunkActionExecutor executor = owner.get();
        if (executor == null) {
            return;
        }
        switch (msg.what) {
            case MSG_START_TIME_OUT:
                // Only a run still at state 3, where start() leaves it after launching the intent,
                // is woken to go on; any other state ends the run with 502.
                if (executor.state == 3) {
                    if (DebugUtils.isDebug()) {
                        Log.i(TAG, " MSG_START_TIME_OUT");
                    }
                    executor.handler.removeMessages(MSG_START_TIME_OUT);
                    executor.timedOut = true;
                    synchronized (executor.stateLock) {
                        executor.state = 5;
                        executor.stateLock.notify();
                    }
                } else {
                    if (DebugUtils.isDebug()) {
                        Log.i(TAG, " MSG_START_TIME_OUT" + " quit");
                    }
                    executor.finishWithError(502);
                }
                break;
            case MSG_EXECUTE_TIME_OUT:
                if (DebugUtils.isDebug()) {
                    Log.i(TAG, "msg excute time out counts=" + msg.arg1 + ",state =" + executor.state);
                }
                // In any other state this timeout only cancels with 501 and does not finish; the
                // result can come later, when the back chain reads errorCode 501 and finishes with
                // 501.
                if (executor.state == 2 || executor.state == 3) {
                    synchronized (executor.stateLock) {
                        executor.state = 5;
                        executor.stateLock.notify();
                    }
                } else {
                    executor.cancel(501);
                }

                if (DebugUtils.isDebug()) {
                    Log.i(TAG, "MSG_EXECUTE_TIME_OUT " + msg.arg1);
                }

                break;
            case MSG_BACK_TIME_OUT:
                if (executor.state == 7) {
                    break;
                }
                // arg1 is count+1 from scheduleBack, so scheduleBack(0) delivers 1, which presses
                // back and schedules 2; at 2 or more the code saved by cancel is reported: the
                // untouched 200 becomes 506, 501 and 502 pass through, and anything else becomes
                // 503.
                if (msg.arg1 < 2) {
                    executor.goBack(msg.arg1);
                } else {
                    //完成信息返回
                    if (executor.errorCode == 200) {
                        executor.finishWithError(506);
                    } else if(executor.errorCode == 501) {
                        executor.finishWithError(501);
                    } else if(executor.errorCode == 502) {
                        executor.finishWithError(502);
                    } else {
                        executor.finishWithError(503);
                    }
                }
                if (DebugUtils.isDebug()) {
                    Log.i(TAG, "MSG_BACK_TIME_OUT count " + msg.arg1 + ",really error code " + executor.errorCode);
                }
                break;
            case MSG_ACTIVE_TIME_OUT:
            // Acts only while state is 0: it arms the start timeout first, then sets state 1 so
            // that start()'s guard accepts the call.
            if (executor.state == 0) {
                scheduleStart();
                executor.state = 1;
                executor.start();
            }
        }
    }
    /**
     * 调度退出超时
     */
    void scheduleBack(int count) {
        // Dropping any pending back message keeps a single back chain counting down at a time.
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
        // An earlier start timeout is not removed, so each call adds another pending message.
        sendEmptyMessageDelayed(MSG_START_TIME_OUT, timeouts.getStartTimeout());
    }
    /**
     * 启动执行超时
     */
    void scheduleExecuteTimeout() {
        // Removing first restarts the countdown instead of stacking a second timeout.
        removeMessages(MSG_EXECUTE_TIME_OUT);
        sendEmptyMessageDelayed(MSG_EXECUTE_TIME_OUT, timeouts.getExecuteTimeout());
    }
    /**
     * 暂无操作
     */
    void onIdle() {
    }

}
