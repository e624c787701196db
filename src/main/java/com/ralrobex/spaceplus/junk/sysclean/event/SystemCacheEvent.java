/*
 * Analytics record of one system-cache clean, filled field by field through setters and then sent
 * by reportEvent, which hands the object to the DataReporter singleton. Fields never set keep Java
 * defaults (false, 0, null). toJson reads whatever the fields hold when it runs and flattens the
 * booleans to 1 or 0.
 */
package com.ralrobex.spaceplus.junk.sysclean.event;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_syscache": one system-cache clean, its ROM match, size, time and result.
 */
public class SystemCacheEvent extends AnalyticsEvent {
    /**
     * Values meant for actionClean; setActionClean stores any int and checks nothing.
     */
    public static final int ACTION_CLEAN_TYPE_SYSCACHE_PERMISSION_ALL = 1;
    public static final int ACTION_CLEAN_TYPE_RESULT = 2;

    private boolean ismate;
    private int romId;
    private long scanSize;
    private long cleanTime;
    private int actionClean;
    private boolean permission;
    private String content;
    private int resultCode;
    private int processId;
    private String process;

    public void setIsmate(boolean ismate) {
        this.ismate = ismate;
    }

    public void setRomId(int romId) {
        this.romId = romId;
    }

    public void setScanSize(long scanSize) {
        this.scanSize = scanSize;
    }

    public void setCleanTime(long cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setActionClean(int actionClean) {
        this.actionClean = actionClean;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void reportEvent() {
        DataReporter.getInstance().report(this);
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "space_syscache");
            // Booleans go out as integers: ismate true and permission false give "ismate":1 and
            // "permission":0.
            object.put("ismate", ismate ? 1 : 0);
            object.put("romid", romId);
            object.put("scansize", scanSize);
            object.put("cleantime", cleanTime);
            object.put("actionclean", actionClean);
            object.put("permission", permission ? 1 : 0);
            // A null content or process drops that key, since org.json removes a key put with
            // null.
            object.put("content", content);
            object.put("resultcode", resultCode);
            object.put("processid", processId);
            object.put("process", process);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the fields put so far are still
            // returned.
            e.printStackTrace();
        }
        return object.toString();
    }
}
