/*
 * Wraps org.json access so that a bad or missing value is logged through AdLog and turned into a
 * default instead of an exception. Most helpers catch JSONException and NullPointerException, so
 * calling one on a null object or array also falls back. The defaults are null for objects and
 * arrays, "" for strings, 0 for ints and false for booleans.
 */
package com.zalvilor.android.adsdk.ads.mediator.config;

import com.zalvilor.android.adsdk.ads.util.AdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析的一个工具类
 */
public class JsonUtils {

    public static JSONObject parseObject(String valueObject){
        try {
            return new JSONObject(valueObject);
        } catch (JSONException e) {
            AdLog.logException(e);
        }catch (NullPointerException e){
            AdLog.logException(e);
        }
        return null;
    }

    /**
     * A missing key or a value that is not an array returns null, and the caller has to check for
     * it.
     */
    public static JSONArray getArray(JSONObject adSpaceObject,  String paramName) {
        try {
            return adSpaceObject.getJSONArray(paramName);
        } catch (JSONException e) {
            AdLog.logException(e);
        }catch (NullPointerException e){
            AdLog.logException(e);
        }
        return null;
    }

    /**
     * Unlike getObjectAt, this catches every Exception, so any failure reading the entry gives
     * null.
     */
    public static JSONObject getObjectSafe(JSONArray array, int idx) {
        JSONObject jsonObject = null;
        try {
            jsonObject = array.getJSONObject(idx);
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return jsonObject;
    }


    public static JSONArray parseArray(String jsonList){
        try {
            return new JSONArray(jsonList);
        } catch (JSONException e) {
            AdLog.logException(e);
        } catch (NullPointerException e){
            AdLog.logException(e);
        }
        return null;
    }

    public static String getString(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            AdLog.logException(e);
        }catch (NullPointerException e){
            AdLog.logException(e);
        }
        return "";
    }
    /**
     * A missing key and a stored 0 both return 0, so callers cannot tell them apart.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            AdLog.logException(e);
        } catch (NullPointerException e){
            AdLog.logException(e);
        }
        return 0;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            AdLog.logException(e);
        }catch (NullPointerException e){
            AdLog.logException(e);
        }
        return false;
    }

    /**
     * A non-object entry gives null; parsePlatforms treats that as a reason to drop its whole
     * result.
     */
    public static JSONObject getObjectAt(JSONArray array, int idx) {
        try {
            return array.getJSONObject(idx);
        } catch (JSONException e) {
            AdLog.logException(e);
        }catch (NullPointerException e){
            AdLog.logException(e);
        }
        return null;
    }




    public static JSONObject getChildObject(JSONObject parent, String key) {
        try {
            return parent.getJSONObject(key);
        } catch (JSONException e) {
            AdLog.logException(e);
        }catch (NullPointerException e){
            AdLog.logException(e);
        }
        return null;
    }


    /**
     * The array keeps its full length even when entries fail, since a bad slot stays at its
     * default 0. For example, "[1,\"x\",3]" gives {1, 0, 3}, and a string that cannot be read
     * gives an empty array.
     */
    public static int[] parseIntArray(String jsonArrayStr) {
        JSONArray jsonArray = parseArray(jsonArrayStr);
        if(jsonArray == null)
            return new int[0];
        int[] arr = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                arr[i] = jsonArray.getInt(i);
            } catch (JSONException e) {
                AdLog.logException(e);
            }
        }
        return arr;
    }
}
