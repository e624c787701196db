package com.ralrobex.spaceplus.junk.sysclean;

import android.os.Process;
import android.util.Log;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.RomInfo;
import com.ralrobex.spaceplus.junk.sysclean.exception.ExecuteException;
import com.ralrobex.spaceplus.junk.sysclean.util.DebugFlags;

import java.util.LinkedList;

/**
 * Worker thread that runs each rom's actions in turn, then calls backExit to navigate back unless
 * the executor is already finished.
 */
public class ExecuteThread extends Thread {
    private static String TAG = JunkActionExecutor.class.getSimpleName();
    private JunkActionExecutor executor;
    private int windowId = -1;
    private boolean running = true;
    private boolean onlyRom = false;
    private boolean waitedForWindow = false;
    private NodeFinder romRunner;
    private int exeCount = 0;
    public ExecuteThread(JunkActionExecutor executor, NodeFinder runner) {
        this.executor = executor;
        this.romRunner = runner;
    }

    @Override
    public void run() {
        // Background priority keeps this loop below UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (!executor.actionSet.isEmpty() && running && executor.state != 7) {
            Throwable error = null;
            try {
                // state 7: execution finished
                if (executor.state != 7) {
                    exeCount = 0;
                    // Checked before the rom is taken, so this is true when only one rom remains,
                    // and it stays true after that.
                    if(executor.actionSet.getRoms().size()==1){
                        onlyRom = true;
                    }
                    RomInfo rom = executor.actionSet.nextRom();
                    if (DebugFlags.DEBUG) {
                        Log.i(TAG, "start rom " + rom.id + " process " + rom.process);
                    }
                    executor.resultCode = rom.process;
                    executeRom(rom);
                    if (executor.cancelled || isInterrupted()) {
                        break;
                    }
                    if (DebugFlags.DEBUG) {
                        Log.i(TAG, "end rom " + rom.id + " process " + rom.process);
                    }
                }
            } catch (ExecuteException ee) {
                executor.errorCode = ee.errorCode;
                error = ee;
                backExit();
                return;
            } catch (InterruptedException e) {
                // An interrupt remaps codes 506 and 200 to 511; any other code is kept.
                if (executor.errorCode == 506
                        || executor.errorCode == 200) {
                    executor.errorCode = 511;
                }
                error = e;
                backExit();
                return;
            } catch (Throwable t) {
                error = t;
                executor.errorCode = 510;
                backExit();
                return;
            } finally {
                if (DebugUtils.isDebug() && error != null) {
                    error.printStackTrace();
                }
            }
        }
        backExit();
    }

    /**
     * A failure of a rom's first action skips the rest of that rom and moves on to the next one.
     * Any later failure, or any failure when onlyRom is set, is rethrown and ends the thread.
     * Either way the error is appended to errorMessage.
     */
    private void executeRom(RomInfo rom) throws InterruptedException, ExecuteException {
        LinkedList<ActionInfo> actionQueue = new LinkedList<ActionInfo>(rom.actions);
        ActionInfo action = null;
        while (!actionQueue.isEmpty() && executor.state != 7) {
            if (executor.state != 7) {
                try {
                    action = actionQueue.poll();
                    if (DebugFlags.DEBUG) {
                        Log.i(TAG, "excute actionid = " + action.id);
                    }
                    exeCount++;
                    if (executor.cancelled) {
                        break;
                    }
                    if (isInterrupted()) {
                        break;
                    }
                    // Because of waitedForWindow, the first action of the thread always waits for
                    // a window change.
                    if ((action.needWaitWindow && !running)||!waitedForWindow) {
                        waitForWindowChange();
                    }
                    romRunner.isAvailable();
                    executor.handler.scheduleExecuteTimeout();
                    romRunner.execute(action);
                    // Snapshot of the window id after the action, so the next wait can tell
                    // whether a change has already happened.
                    windowId = executor.currentWindowId;
                    running = false;
                } catch (ExecuteException e) {
                    executor.errorMessage = DebugFlags.appendErrorMessage(executor.errorMessage, rom.process, action.id,
                            e.errorCode);
                    if(exeCount!=1||onlyRom){
                        if (DebugFlags.DEBUG) {
                            Log.i(TAG, "execute error, exeCount= "+exeCount+" errorcode:" + e.errorCode);
                        }
                        throw e;
                    }else{
                        if (DebugFlags.DEBUG) {
                            Log.i(TAG, "romid = " + rom.id+",first excute action fail"+exeCount);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Waits only when currentWindowId still equals the snapshot. Example: with windowId 42, currentWindowId 42
     * waits and currentWindowId 57 goes straight on. The wait has no timeout; handleWindowChanged's
     * notify ends it.
     */
    private void waitForWindowChange() throws InterruptedException {
        synchronized (executor.stateLock) {
            if (windowId == executor.currentWindowId) {
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "wait start " + windowId);
                }
                // state 3: waiting for a window change
                executor.state = 3;
                executor.stateLock.wait();
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "wait end " + windowId);
                }
            } else {
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "this winId " + windowId + " mWindowId " + executor.currentWindowId);
                }
            }
            windowId = executor.currentWindowId;
            waitedForWindow = true;
        }
    }

    void stopThread() {
        interrupt();
    }

    /**
     * If the executor is already finished, the flag is reset and the method returns without going
     * back and without clearing the executor. Otherwise it goes back unless the state is 7, then
     * drops the executor under threadLock.
     */
    private void backExit() {
        executor.handler.removeMessages(ExecuteTimeoutHandler.MSG_EXECUTE_TIME_OUT);
        if (executor.finished) {
            executor.finished = false;
            return;
        }
        if (executor.state != 7) {
            // state 6: waiting to return to this app
            executor.state = 6;
            executor.goBack(0);
        }
        if (DebugFlags.DEBUG) {
            Log.i(TAG, "backExit ExecuteThread end state " + executor.state);
        }
        synchronized (executor.threadLock) {
            executor = null;
        }
    }
}
