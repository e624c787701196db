package com.ralrobex.spaceplus.junk.sysclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.event.NodeTextsEvent;
import com.ralrobex.spaceplus.junk.sysclean.exception.ExecuteException;
import com.ralrobex.spaceplus.junk.sysclean.util.DebugFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * NodeFinder driven by accessibility events. It finds target nodes in the foreground window,
 * scrolls containers to reach them, and moves the executor's state machine forward on
 * window-change and scroll events.
 */
class AccessExecutor extends NodeFinder.BaseNodeFinder {

    /**
     * Events from this package are ignored, so status-bar or shade windows never count as a window
     * change.
     */
    private static final Set<String> ignoredPackages = new HashSet<String>(Arrays.asList("com.android.systemui"));
    /**
     * Scroll containers are matched by exact class name, so a subclass reporting its own class
     * name is not collected.
     */
    private static final Set<String> scrollableClassNames = new HashSet<String>(
            Arrays.asList(ScrollView.class.getName(), ListView.class.getName(), RecyclerView.class.getName()));
    private String tag = JunkActionExecutor.class.getSimpleName();
    private boolean delayed = false;
    private boolean manualBackSeen = false;

    AccessExecutor(JunkActionExecutor task, Context context) {
        this.task = task;
        this.context = context;
    }

    /**
     * Tries each fully on-screen scrollable in breadth-first order. Each one is scrolled forward
     * up to action.scrollTimes times, with a search after every scroll. Throws 507 when there is
     * no scrollable, and 504 when no scroll in either direction succeeded on a container.
     */
    private AccessibilityNodeInfo scrollAndFind(ActionInfo action, AccessibilityNodeInfo rootNode)
            throws InterruptedException, ExecuteException {
        AccessibilityNodeInfo node = null;
        if (DebugFlags.DEBUG) {
            Log.i(tag, "findByHandleActionScrollForward pre" + task.state);
        }
        ArrayList<AccessibilityNodeInfo> result = collectScrollables(rootNode);
        if (result == null || result.isEmpty()) {
            throw new ExecuteException("performAction scrool fail", 507);
        }
        for (AccessibilityNodeInfo scrollable : result) {
            if (scrollable == null || action == null) {
                node = null;
                break;
            }
            if (DebugFlags.DEBUG) {
                Log.i(tag, "findByHandleActionScrollForward start state:" + task.state + " winId: "
                        + scrollable.getWindowId());
            }
            // Short pause before the first scroll of each container.
            Thread.sleep(300L);
            int count = 0;
            boolean error = true;
            // state 7: execution finished
            while (node == null && count < action.scrollTimes && task.state != 7) {
                count++;
                // State 2 tells handleViewScrolled that the next TYPE_VIEW_SCROLLED should
                // wake this thread. It is set before the scroll, whose event can come at once.
                int lastState = task.state;
                if (task.state != 7) {
                    // state 2: waiting for the scroll event
                    task.state = 2;
                }
                boolean scrolled = scrollable.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                if (DebugFlags.DEBUG) {
                    Log.i(tag, "performAction scrool " + scrolled + ",count " + count);
                }
                if (scrolled) {
                    if (DebugFlags.DEBUG) {
                        Log.i(tag, "performAction scrool wait start count " + count);
                    }
                    error = false;
                    synchronized (task.stateLock) {
                        // No timeout: only a notify on stateLock resumes this, for example from
                        // handleViewScrolled. A scroll event that came first has already moved
                        // the state on, and then nothing is waited for.
                        while (task.state == 2) {
                            task.stateLock.wait();
                        }
                    }
                    if (DebugFlags.DEBUG) {
                        Log.i(tag, "performAction scrool wait end");
                    }
                    // Short pause after the scroll signal, before the tree is searched again.
                    Thread.sleep(200L);
                    node = findByAction(rootNode, action);
                    if (node == null) {
                        node = findByTexts(rootNode, action.findTexts, action.findTextIndex);
                    }
                } else {
                    // No scroll, so no scroll event: the state goes back to what it was.
                    if (task.state == 2) {
                        task.state = lastState;
                    }
                    // When a forward scroll fails, a backward scroll is tried, and a success
                    // clears error. Example: with scrollTimes 3, counts 1 and 2 try backward and
                    // wait 200 ms. Count 3 only throws 504 if no scroll ever succeeded.
                    if (count < action.scrollTimes && scrollable.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)) {
                        error = false;
                    }
                    if (count < action.scrollTimes) {
                        synchronized (task.stateLock) {
                            task.stateLock.wait(200L);
                        }
                        if (DebugFlags.DEBUG) {
                            Log.i(tag, "performAction scrool fail");
                        }
                    } else if (error) {
                        throw new ExecuteException("performAction scrool fail", 504);
                    }
                }
            }
            if (node != null) {
                break;
            }
        }
        return node;
    }

    /**
     * Breadth-first search. A scrollable lying wholly inside the screen is collected and its
     * children are skipped; one partly off screen is searched into instead. Returns null when
     * rootNode or context is null, and an empty list when nothing matches.
     */
    private ArrayList<AccessibilityNodeInfo> collectScrollables(AccessibilityNodeInfo rootNode) {
        ArrayList<AccessibilityNodeInfo> result = null;
        if (rootNode != null && context != null) {
            LinkedList<AccessibilityNodeInfo> pending = new LinkedList<AccessibilityNodeInfo>();
            pending.addLast(rootNode);
            result = new ArrayList<AccessibilityNodeInfo>();
            while (pending.size() > 0) {
                final AccessibilityNodeInfo node = pending.removeFirst();
                if (node == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(node.getClassName())
                        && scrollableClassNames.contains(node.getClassName().toString())) {
                    Rect rect = new Rect();
                    node.getBoundsInScreen(rect);
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
                    if (screen.contains(rect)) {
                        result.add(node);
                    } else if (node.getChildCount() != 0) {
                        for (int i = 0; i < node.getChildCount(); i++) {
                            pending.addLast(node.getChild(i));
                        }
                    }
                } else if (node.getChildCount() != 0) {
                    for (int i = 0; i < node.getChildCount(); i++) {
                        pending.addLast(node.getChild(i));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Search order is by action, then by texts, then by scrolling. Scroll failures 504 and 507,
     * and a final miss (404), are reported in the background. A null root gives 508.
     */
    @Override
    public AccessibilityNodeInfo findNode(ActionInfo action) throws InterruptedException, ExecuteException {
        AccessibilityNodeInfo rootNode = getRootNode();
        if (rootNode == null) {
            throw new ExecuteException("rootNode is  null", 508);
        }
        AccessibilityNodeInfo node = findByAction(rootNode, action);
        if (node == null) {
            node = findByTexts(rootNode, action.findTexts, action.findTextIndex);
        }
        if (node == null) {
            try {
                node = scrollAndFind(action, rootNode);
            } catch (ExecuteException ee) {
                if (ee.errorCode == 504
                        || ee.errorCode == 507) {
                    reportFailure(rootNode, action, ee.errorCode);
                }
                throw ee;
            }
        }
        if (node == null) {
            reportFailure(rootNode, action, 404);
        }
        return node;
    }

    /**
     * Reporting runs on its own thread, so walking the node tree never blocks the executing
     * thread.
     */
    private void reportFailure(AccessibilityNodeInfo node, ActionInfo action, int errorcode) {
        ReportTask task = new ReportTask(node, action, errorcode);
        new Thread(task, "AccessExecutor-report_node").start();
    }

    private class ReportTask implements Runnable {
        private final AccessibilityNodeInfo node;
        private final ActionInfo actionInfo;
        private final int errorCode;

        ReportTask(AccessibilityNodeInfo node, ActionInfo actionInfo, int errorCode) {
            this.node = node;
            this.actionInfo = actionInfo;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            if (DebugFlags.DEBUG) {
                Log.i("ReportNodedumpDog", "report dog start!!");
            }
            // Format is "errorCode:<code>+" followed by "text[:viewId]+" for each visible node
            // that has text. The trailing '+' is cut off, so code 404 with one node "Cache" with
            // id "title" gives "errorCode:404+Cache:title".
            StringBuilder s = new StringBuilder();
            s.append("errorCode:" + errorCode);
            s.append("+");
            if (node != null) {
                try {
                    appendNodeTexts(node, s);
                    NodeTextsEvent event = new NodeTextsEvent("" + actionInfo.id, s.substring(0, s.length() - 1));
                    DataReporter.getInstance().report(event);
                    if (DebugFlags.DEBUG) {
                        Log.i("ReportNodedumpDog", event.toJson());
                    }
                } catch (Exception | Error e) {
                    // ignore report exception
                }
            }
            if (DebugFlags.DEBUG) {
                if (s.length() > 0) {
                    Log.i("ReportNodedumpDog", s.substring(0, s.length() - 1));
                }
            }
        }

        /**
         * Depth-first walk over visible descendants; the node passed in is not itself appended.
         * Before JELLY_BEAN nothing is appended, because isVisibleToUser needs that level. Each
         * visited child is recycled after its subtree is walked.
         */
        void appendNodeTexts(AccessibilityNodeInfo currentNode, StringBuilder s) {
            int childCount = currentNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo nodeInfo = currentNode.getChild(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && nodeInfo != null
                        && nodeInfo.isVisibleToUser()) {
                    if (!TextUtils.isEmpty(nodeInfo.getText())) {
                        s.append(nodeInfo.getText());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (!TextUtils.isEmpty(nodeInfo.getViewIdResourceName())) {
                                s.append(":").append(nodeInfo.getViewIdResourceName()).append("+");
                            } else {
                                s.append("+");
                            }
                        } else {
                            s.append("+");
                        }
                    }
                    appendNodeTexts(nodeInfo, s);
                    nodeInfo.recycle();
                }
            }
        }
    }

    @Override
    public boolean clickNode(AccessibilityNodeInfo node) {
        return clickNodeOrParent(node);
    }

    @Override
    public boolean handlesEvents() {
        return true;
    }

    /**
     * The first call waits 500 ms and later calls wait 100 ms; it always returns true.
     */
    @Override
    public boolean isAvailable() throws InterruptedException {
        if (delayed) {
            Thread.sleep(100L);
        } else {
            Thread.sleep(500L);
            delayed = true;
        }
        return delayed;
    }

    /**
     * Returns true even when nothing was started. NEW_TASK is needed because the context may not
     * be an activity. The other flags keep the launched screen out of recents and the back stack.
     */
    @Override
    public boolean startIntent(IntentInfo intentInfo) {
        if (intentInfo != null && context != null) {
            Intent intent = new Intent(intentInfo.action);
            if (intentInfo.packageName != null) {
                intent.setPackage(intentInfo.packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Returns false for events it ignores and true once an event is taken, including every event
     * after state 7.
     */
    @Override
    public boolean handleEvent(AccessibilityEvent event) {
        if (event == null || event.getSource() == null || task == null || context == null) {
            return false;
        }
        if (ignoredPackages.contains(event.getPackageName().toString()) || event.getWindowId() < 10) {
            if (DebugFlags.DEBUG) {
                Log.i("onAccessibilityEvent", " filted system event pkg = " + event.getPackageName().toString()
                        + " eventType =" + event.getEventType() + " winId= " + event.getWindowId());
            }
            return false;
        }
        if (task.state == 7) {
            if (task.state == 7 && DebugFlags.DEBUG) {
                Log.i("onAccessibilityEvent", "onAccessibilityEvent finish " + event.getPackageName() + " winId :"
                        + event.getWindowId());
            }
            return true;
        }

        CharSequence evPkg = event.getPackageName();
        if (DebugFlags.DEBUG) {
            Log.i(
                    "onAccessibilityEvent",
                    "actionpkg =" + task.intentInfo.packageName + " event pkg = " + evPkg + " eventType ="
                            + event.getEventType() + " winId= " + event.getWindowId());
        }
        // Only events from the target package drive window and scroll handling.
        if (isTargetPackage(evPkg)) {
            dispatchEventType(event);
            return true;
        }

        // state 6: waiting to return to this app
        if (task.state == 6
                && TextUtils.equals(evPkg, context.getPackageName())) {
            task.finishWithError(task.errorCode);
            if (DebugFlags.DEBUG) {
                Log.i(tag, "onAccessibilityEvent back finsh");
            }
        } else if (task.state == 5) {
            if (task.actionIndex <= 0) {
            }
            task.finishWithError(100);
        } else if (TextUtils.equals(evPkg, context.getPackageName())
                && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (manualBackSeen) {
                task.finishWithError(101);
            }
            manualBackSeen = true;
            if (DebugFlags.DEBUG) {
                Log.i(tag, "manual back change to finish");
            }
        } else {
            if (DebugFlags.DEBUG) {
                Log.i(tag, "this event is why???");
            }
        }
        return true;
    }

    private boolean isTargetPackage(CharSequence evPkg) {
        return task.intentInfo != null && TextUtils.equals(evPkg, task.intentInfo.packageName);
    }

    private void dispatchEventType(AccessibilityEvent event) {
        switch (event.getEventType()) {

        case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {
            handleWindowChanged(event);
            break;
        }
        case AccessibilityEvent.TYPE_VIEW_SCROLLED: {
            handleViewScrolled();
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Records the window id in currentWindowId, which ExecuteThread compares to detect a window change.
     * State 3 becomes 5 and wakes the waiting thread. State 6 triggers another goBack.
     */
    private void handleWindowChanged(AccessibilityEvent event) {
        task.handler.removeMessages(ExecuteTimeoutHandler.MSG_START_TIME_OUT);
        synchronized (task.stateLock) {
            task.currentWindowId = event.getWindowId();
            if (task.state == 5) {
                if (DebugFlags.DEBUG) {
                    Log.i(tag, "onAccessibilityEvent excuteing change view");
                }
            } else if (task.state == 6) {
                task.goBack(0);
                if (DebugFlags.DEBUG) {
                    Log.i(tag, "onAccessibilityEvent back event");
                }
            } else {
                // state 3: waiting for a window change
                if (task.state == 3) {
                    task.state = 5;
                    task.stateLock.notify();
                }
            }
        }
    }

    /**
     * A scroll event in state 2 moves the state to 5 and wakes scrollAndFind.
     */
    private void handleViewScrolled() {
        synchronized (task.stateLock) {
            if (task.state == 2) {
                task.state = 5;
                task.stateLock.notify();
                if (DebugFlags.DEBUG) {
                    Log.i(tag, "onAccessibilityEvent *notify wait srool");
                }
            }
        }
    }
}
