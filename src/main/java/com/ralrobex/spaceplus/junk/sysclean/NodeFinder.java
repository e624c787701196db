/*
 * Defines how an executor finds and clicks views in the foreground window through the
 * accessibility service; BaseNodeFinder holds the shared search and click logic. Searches start
 * from getRootNode, which retries briefly. They match by literal texts, by a string resource name
 * resolved in the Settings package or the framework, or by view id, and each picks a match by
 * index. execute chains the implementation's findNode and clickNode and signals each failure as an
 * ExecuteException.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.util.DebugFlags;
import com.ralrobex.spaceplus.junk.sysclean.exception.ExecuteException;

import java.util.ArrayList;
import java.util.List;

public interface NodeFinder {

    /**
     * Reuses the executor's class name, so finder logs share its tag.
     */
    String TAG = JunkActionExecutor.class.getSimpleName();

    boolean isAvailable() throws InterruptedException;

    boolean handlesEvents();

    AccessibilityNodeInfo findNode(ActionInfo actionInfo) throws InterruptedException, ExecuteException;

    boolean handleEvent(AccessibilityEvent event);

    boolean clickNode(AccessibilityNodeInfo accessibilityNodeInfo);

    void execute(ActionInfo actionInfo) throws ExecuteException, InterruptedException;

    boolean startIntent(IntentInfo intentInfo);

    abstract class BaseNodeFinder implements NodeFinder {
        /**
         * Must be non-null for execute to run; isBound only tests it for null.
         */
        JunkActionExecutor task = null;

        /**
         * Makes at most three tries, sleeping 150, 300 and then 450 ms before each, so a window
         * that never appears costs 900 ms before null. Null comes back at once without the
         * service, and below API 16 only after all three sleeps.
         */
        AccessibilityNodeInfo getRootNode() throws InterruptedException {
            AccessibilityNodeInfo result = null;
            AccessibilityService service = MonitorAccessibilityService.getInstance();
            int attempts = 0;
            if (service != null) {
                while (result == null && attempts < 3) {
                    attempts++;
                    int ms = 150 * attempts;
                    Thread.sleep(ms);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        result = service.getRootInActiveWindow();
                    }
                }
            }
            return result;
        }

        Context context = null;
        /**
         * Cache of the Settings resources, filled by the first successful getSettingsResources
         * call.
         */
        Resources resources = null;

        /**
         * Only findByStringId calls this, after checking context. When the Settings package is not
         * found the cache stays empty and null is returned, so the next call tries again.
         */
        private Resources getSettingsResources() {
            Resources res = null;
            if (resources != null) {
                res = resources;
            } else {
                Context settingsContext = null;
                try {
                    // CONTEXT_IGNORE_SECURITY lifts the security restrictions on the requested
                    // context, so another package's resources can be read.
                    settingsContext = context.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (settingsContext != null) {
                    resources = settingsContext.getResources();
                    res = resources;
                }
            }
            return res;
        }

        /**
         * Texts are tried in order; any text with fewer than index+1 matches is skipped. Exactly
         * index+1 matches returns the node at index, more returns the first. A text that needs an
         * exact match (DebugFlags.needsExactMatch) returns only a node whose whole text it is, as
         * filterByText picks it. A null root or an empty text ends the search with null, even if
         * later texts would match.
         */
        AccessibilityNodeInfo findByTexts(final AccessibilityNodeInfo nodeInfo, List<String> texts, final int index) {
            if (texts != null) {
                for (String str : texts) {
                    if (nodeInfo == null || TextUtils.isEmpty(str)) {
                        return null;
                    }
                    // This search matches case-insensitively on containment, so a short text can
                    // hit several nodes and the index choice below matters.
                    List<AccessibilityNodeInfo> nodeInfoList = nodeInfo.findAccessibilityNodeInfosByText(str);
                    boolean exactMatch = false;
                    // The list must reach index+1 entries: with index 1 and a single match, this
                    // text is skipped and the loop moves to the next one.
                    if (nodeInfoList != null && nodeInfoList.size() >= index + 1) {
                        if (!DebugFlags.needsExactMatch(str)) {
                            if (nodeInfoList.size() == index + 1) {
                                if (DebugFlags.DEBUG) {
                                    Log.i(TAG, "findNodeInfoByText text:"
                                            + nodeInfoList.get(index).getText() + " str:" + str);
                                }
                                return nodeInfoList.get(index);
                            }
                            if (DebugFlags.DEBUG) {
                                Log.i(TAG, "findNodeInfoByText index 0 text:"
                                        + nodeInfoList.get(0).getText() + " str:" + str);
                            }
                            return nodeInfoList.get(0);
                        }
                        if (DebugFlags.needsExactMatch(str)) {
                            exactMatch = true;
                        }
                        if (DebugFlags.DEBUG) {
                            Log.i(TAG, "findNodeInfoByText text:" + nodeInfoList.get(index).getText() + "str:" + str);
                        }
                        // Only texts that need an exact match get here, so the filter decides; a
                        // null from it is returned at once and later texts are not tried.
                        return exactMatch ? filterByText(nodeInfoList, str, index)
                                : nodeInfoList.get(index);
                    }
                }
            }
            return null;
        }

        // filter the right one
        public AccessibilityNodeInfo filterByText(List<AccessibilityNodeInfo> nodeInfoList, String text, int index) {
            List<AccessibilityNodeInfo> filteredNodeInfoList = new ArrayList<AccessibilityNodeInfo>();
            for (AccessibilityNodeInfo node : nodeInfoList) {
                CharSequence nodeText = node.getText();
                if (nodeText != null && nodeText.toString().compareToIgnoreCase(text) == 0) {
                    filteredNodeInfoList.add(node);
                }
            }
            if (DebugFlags.DEBUG) {
                Log.i(TAG, "findNodeByTexts filter size:" + filteredNodeInfoList.size());
            }
            if (!filteredNodeInfoList.isEmpty()) {
                // Index 0, or an index past the filtered list, falls back to the first match: with
                // index 2 and two exact matches, the node at 0 is returned.
                if (index > 0 && filteredNodeInfoList.size() > index) {
                    return filteredNodeInfoList.get(index);
                } else {
                    return filteredNodeInfoList.get(0);
                }
            }
            return null;
        }

        /**
         * The string resource name is tried first, and the view id is used only when that finds
         * nothing; view-id search needs API 18, so older devices rely on the name alone.
         */
        AccessibilityNodeInfo findByAction(final AccessibilityNodeInfo root, final ActionInfo actionInfo) {
            AccessibilityNodeInfo nodeInfo = null;
            if (!TextUtils.isEmpty(actionInfo.stringIdName)) {
                nodeInfo = findByStringId(root, actionInfo.stringIdName, true, actionInfo.index);
            }
            if (nodeInfo == null) {
                if (!TextUtils.isEmpty(actionInfo.viewId)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        nodeInfo = findByViewId(root, actionInfo.viewId, actionInfo.index);
                    }
                }
            }
            return nodeInfo;
        }

        /**
         * Unlike the text searches, this has no fallback to the first match: with index 1 and one
         * match the result is null.
         */
        AccessibilityNodeInfo findByViewId(AccessibilityNodeInfo nodeInfo, String id, int index) {
            AccessibilityNodeInfo result = null;
            if (nodeInfo != null && !TextUtils.isEmpty(id)) {
                List<AccessibilityNodeInfo> nodeInfoList = nodeInfo.findAccessibilityNodeInfosByViewId(id);
                if (nodeInfoList != null && nodeInfoList.size() >= index + 1) {
                    if (DebugFlags.DEBUG) {
                        Log.i(TAG, "findNodeInfoByViewId text:"
                                + nodeInfoList.get(index).getText() + "viewId:" + id);
                    }
                    result = nodeInfoList.get(index);
                }
            }
            return result;
        }

        /**
         * Resolves the name to the device's current label text and searches the window for it, so
         * the match follows the device language.
         */
        private AccessibilityNodeInfo findByStringId(final AccessibilityNodeInfo root, final String stringIdName, final boolean multi, final int index) {
            AccessibilityNodeInfo result = null;
            if (root != null) {
                if (context != null) {
                    Resources res = getSettingsResources();
                    if (res != null) {
                        boolean systemString = false;
                        String strText;
                        //查询
                        int resId = res.getIdentifier(stringIdName, "string", "com.android.settings");
                        // getIdentifier returns 0 when the name is absent, so the name is looked
                        // up again among the framework's own strings.
                        if (resId == 0) {
                            systemString = true;
                            resId = Resources.getSystem().getIdentifier(stringIdName, "string", "android");
                        }
                        if (DebugFlags.DEBUG) {
                            Log.i(TAG, "findAccessibilityNodeByStringId: " + stringIdName + "  identifier=" + resId);
                        }
                        if (resId != 0) {
                            if (systemString) {
                                strText = Resources.getSystem().getString(resId);
                            } else {
                                strText = null;
                                try {
                                    // A failed lookup leaves strText null, which skips the search
                                    // below.
                                    strText = res.getString(resId);
                                } catch (Resources.NotFoundException e) {
                                }
                            }
//                          检测text是否在accessibilitynode中
                            if (!TextUtils.isEmpty(strText)) {
                                if (DebugFlags.DEBUG) {
                                    Log.i(TAG, "findAccessibilityNodeByStringId:  strText= " + strText);
                                }
                                List<AccessibilityNodeInfo> nodeInfos = root.findAccessibilityNodeInfosByText(strText);
                                if (nodeInfos != null && !nodeInfos.isEmpty()) {
                                    if (!DebugFlags.needsExactMatch(strText)) {
                                        // Exactly index+1 matches picks the node at index; any
                                        // other count picks the first. A label that needs an
                                        // exact match is filtered by filterByStringId instead.
                                        if (nodeInfos.size() == index + 1) {
                                            result = nodeInfos.get(index);
                                        } else {
                                            result = nodeInfos.get(0);
                                        }
                                    } else if (multi) {
                                        // findByAction always passes true for multi, so labels
                                        // that need an exact match go through filterByStringId.
                                        result = filterByStringId(nodeInfos, strText, index);
                                    } else {
                                        if (nodeInfos.size() > 0) {
                                            if (DebugFlags.DEBUG) {
                                                Log.i(TAG, "findAccessibilityNodeByStringId:" + nodeInfos.size());
                                            }
                                            if (index > 0 && nodeInfos.size() > index) {
                                                result = nodeInfos.get(index);
                                            } else {
                                                result = nodeInfos.get(0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Uses the same exact, case-insensitive filter and index rule as filterByText: index 0, or
         * an index beyond the filtered matches, returns the first one, and no exact match gives
         * null.
         */
        AccessibilityNodeInfo filterByStringId(List<AccessibilityNodeInfo> nodeInfos, String strText, int index) {
            AccessibilityNodeInfo result = null;
            if (nodeInfos.size() > 0) {
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "findAccessibilityNodeByStringId:" + nodeInfos.size());
                }
                List<AccessibilityNodeInfo> filteredInfoList = new ArrayList<AccessibilityNodeInfo>();
                for (AccessibilityNodeInfo node : nodeInfos) {
                    CharSequence text = node.getText();
                    if (text != null && text.toString().compareToIgnoreCase(strText) == 0) {
                        filteredInfoList.add(node);
                    }
                }
                if (DebugFlags.DEBUG) {
                    Log.i(TAG, "findAccessibilityNodeByStringId filtered:" + filteredInfoList.size());
                }
                if (filteredInfoList.isEmpty()) {
                    result = null;
                } else {
                    if (index > 0 && filteredInfoList.size() > index) {
                        result = filteredInfoList.get(index);
                    } else {
                        result = filteredInfoList.get(0);
                    }
                }
            }
            return result;
        }

        /**
         * Climbs from the node through its parents to the first clickable one and clicks it. The
         * result is false when none is clickable, below API 16, or when that click fails, and no
         * higher ancestor is tried after a failed click.
         */
        public boolean clickNodeOrParent(AccessibilityNodeInfo nodeInfo) {
            boolean clickResult = false;
            AccessibilityNodeInfo node = nodeInfo;
            if (node != null) {
                while (node != null) {
                    if (node.isClickable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            clickResult = node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                        return clickResult;
                    }
                    node = node.getParent();
                }
            }
            return clickResult;
        }

        public boolean isBound() {
            return task != null;
        }

        @Override
        public void execute(ActionInfo actionInfo) throws ExecuteException, InterruptedException {
            if (!isBound()) {
                throw new ExecuteException(
                        "checkNodeSecurity fail " + actionInfo.actionName, 400);
            }
            AccessibilityNodeInfo node = findNode(actionInfo);
            if (node == null) {
                throw new ExecuteException(
                        "nodeInfoByActionItem is null " + actionInfo.actionName, 404);
            }
            boolean performSuccess = clickNode(node);
            if (DebugFlags.DEBUG) {
                Log.i(TAG, "click Node Success " + node.getText());
            }
            if (!performSuccess) {
                throw new ExecuteException("click Node fail " + actionInfo.actionName, 505);
            }
        }
    }
}
