/*
 * Builds antivirus analytics events and hands them to DataReporter. reportAntivirusAction and
 * reportFileScanAction each create an AntivirusNewEvent through createNewEvent, fill it with
 * chained setters that return the same instance, and report it. AntivirusAllEvent is a second
 * event type, filled from an AntiVirusInfo and a recommendation. Each event turns its public
 * fields into JSON in its own toJson. The static fields are shared mutable state: enabled becomes
 * the first flag of every reportAntivirusAction event, and the scan time is read from the static
 * ScanTimer.scanTime.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.antivirus.FileScanActivity;
import com.ralrobex.spaceplus.antivirus.scan.ScanTimer;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralrobex.spaceplus.setting.recommend.bean.AppRecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.IRecommendDisplay;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.multitype.ListItem;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import space.network.util.net.NetworkChecker;

public class AntiVirusEventBuilder {
    /**
     * Passed as the first flag by reportAntivirusAction, so it decides whether those events carry
     * first "1" or "2".
     */
    public static boolean enabled = true;
    public static String defaultType = "5";
    public static String defaultResult = "1";


    /**
     * 杀毒埋点
     */
    public static void reportAntivirusAction(boolean result, String type, int number) {
        // A true result maps to "1" and false to "5". setList(null) stores a count of "0", so
        // setNumber must come after it or the caller's number would be replaced.
        DataReporter.getInstance().report(
                createNewEvent(enabled).setAction("11").setResult(result ? "1" : "5").setEntry(AntivirusActivity.funEntry).setScantime(
                        "" + ScanTimer.scanTime).setList(null).setType(type).setNumber("" + number));
    }

    /**
     * 文件扫描的点
     */
    public static void reportFileScanAction(String type, long time, int number) {
        if (DebugUtils.isDebug()) {
            NLog.e("---->>", "文件扫描埋点 : action --->  " + type);
        }
        // Events are built with first false, result "2" and type "5", and a null
        // FileScanActivity.source falls back to entry "9". As above, setNumber follows setList so
        // the given count survives.
        DataReporter.getInstance().report(
                createNewEvent(false).setAction(type).setResult("2").setEntry(FileScanActivity.source == null ? "9" : FileScanActivity.source).setScantime(
                        time + "").setList(null).setType("5").setNumber("" + number));
    }

    public static class AntivirusNewEvent extends AnalyticsEvent {
        /**
         * Shared by every setContent call on this instance, so content grows into a comma-joined
         * list rather than being replaced.
         */
        StringBuilder stringBuilder = new StringBuilder();
        public String mName = "space_antivirus_new";
        public String entry;
        public String type;
        public String net;
        public String result;
        public String number;
        public String scantime;
        public String action;
        public String content;
        public final String first;

        /**
         * first is "1" for true and "2" otherwise. net is sampled once here, "1" when a network is
         * available and "2" if not, and only setNet changes it afterwards.
         */
        public AntivirusNewEvent(boolean first) {
            this.first = first ? "1" : "2";
            net = NetworkChecker.isNetworkAvailable(SpaceApplication.getInstance().getApplicationContext())
                    ? "1" : "2";
        }

        public AntivirusNewEvent setType(String type) {
            this.type = type;
            return this;
        }

        public AntivirusNewEvent setResult(String result) {
            this.result = result;
            return this;
        }

        public AntivirusNewEvent setNumber(String number) {
            this.number = number;
            return this;
        }

        public AntivirusNewEvent setScantime(String scantime) {
            this.scantime = scantime;
            if (DebugUtils.isDebug()) {
                NLog.e("---->>", "scantime :" + scantime);
            }
            return this;
        }

        public AntivirusNewEvent setEntry(String entry) {
            this.entry = entry;
            return this;
        }

        public AntivirusNewEvent setNet(String net) {
            this.net = net;
            return this;
        }

        public AntivirusNewEvent setContent(String content) {
            // Appends instead of replacing: setContent("a") then setContent("b") leaves content
            // "a,b". A null argument is appended as the text "null" by StringBuilder.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",").append(content);
            } else {
                stringBuilder.append(content);
            }

            this.content = stringBuilder.toString();
            return this;
        }

        public AntivirusNewEvent setAction(String action) {
            this.action = action;
            return this;
        }

        /**
         * Counts only IgnoreItem and RecommendDisplayBean entries, skipping nulls, and appends
         * each counted entry to content. For a list holding an IgnoreItem with info, a null and a
         * RecommendDisplayBean, number becomes "2" and content "package+name,button". A null list
         * counts as empty, so number ends at "0" and content is left as it was.
         */
        public AntivirusNewEvent setList(List list) {
            ArrayList<ListItem> items = null;
            if (list == null) {
                items = new ArrayList<>();
                setNumber(items.size() + "");
            } else {
                items = new ArrayList<>(list);
            }
            int number = 0;
            for (ListItem item : items) {
                if (item == null)
                    continue;

                if (item instanceof IgnoreItem) {
                    convertVirus(item);
                    number++;
                }
                if (item instanceof RecommendDisplayBean) {
                    convertReCommend(item);
                    number++;
                }
            }
            setNumber(number + "");
            return this;
        }

        private void convertVirus(ListItem item) {
            IgnoreItem virus = (IgnoreItem) item;
            // An IgnoreItem without info is still counted by setList but adds nothing to content.
            if (virus.info != null) {
                setContent(virus.info.packageName + "+" + virus.info.getAppName());
            }
        }

        private void convertReCommend(ListItem item) {
            RecommendDisplayBean reCommend = (RecommendDisplayBean) item;
            setContent(reCommend.button);
        }

        @Override
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("eventname", mName);
                json.put("entry", entry);
                json.put("net", net);
                json.put("reslut", result);
                json.put("number", number);
                json.put("scantime", scantime);
                json.put("content", content);
                json.put("action", action);
                json.put("first", first);
                json.put("type", type == null ? "" : type);
            } catch (JSONException e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }

            return json.toString();
        }
    }

    public static AntivirusAllEvent createAllEvent() {
        return new AntivirusAllEvent();
    }

    public static AntivirusNewEvent createNewEvent(boolean first) {
        return new AntivirusNewEvent(first);
    }

    /**
     * Event carrying one app's virus details plus a recommendation's path and type, filled by
     * setAntivirus and setRecommend.
     */
    public static class AntivirusAllEvent extends AnalyticsEvent {
        public String mName = "space_antivirus_all";
        public String app_name;
        public String virus_name;
        public String virus_describe;
        public String type;
        public String path;
        public String content;

        public AntivirusAllEvent setApp_name(String app_name) {
            this.app_name = app_name;
            return this;
        }

        public AntivirusAllEvent setVirus_name(String virus_name) {
            this.virus_name = virus_name;
            return this;
        }

        public AntivirusAllEvent setVirus_describe(String virus_describe) {
            this.virus_describe = virus_describe;
            return this;
        }

        /**
         * A null info leaves the three fields unchanged.
         */
        public AntivirusAllEvent setAntivirus(AntiVirusInfo info) {
            if (info != null) {
                this.setApp_name(info.appName);
                this.setVirus_describe(info.getDescription());
                this.setVirus_name(info.virusName);
            }

            return this;
        }

        /**
         * Derives path and type from the kind of recommendation. An AppRecommendDisplayBean in
         * OPEN state gives its package name and type "10". In any other state it gives a store
         * details address built from the package name, with type "11". It is tested first, so it
         * wins if an object matches both checks. A RecommendDisplayBean with a target gives that
         * target and type "9". With a null target, or for any other implementation, path becomes
         * "" and type is unchanged. A null argument changes nothing. Because this overwrites type,
         * a later setType call takes precedence.
         */
        public AntivirusAllEvent setRecommend(IRecommendDisplay reCommend) {

            if (reCommend != null) {
                StringBuilder pathBuilder = new StringBuilder();
                if (reCommend instanceof AppRecommendDisplayBean) {
                    AppRecommendDisplayBean appReCommend = (AppRecommendDisplayBean) reCommend;
                    if (appReCommend.state == AppRecommendDisplayBean.RecommendStatus.OPEN) {
                        pathBuilder.append(appReCommend.packageName);
                        type = "10";
                    } else {
                        pathBuilder.append("https://play.google.com/store/apps/details?id=").append(appReCommend.packageName);
                        type = "11";
                    }
                } else if (reCommend instanceof RecommendDisplayBean) {
                    RecommendDisplayBean recommendDisplayBean = (RecommendDisplayBean) reCommend;
                    if (recommendDisplayBean.target != null) {
                        pathBuilder.append(recommendDisplayBean.target);
                        type = "9";
                    }
                }

                this.path = pathBuilder.toString();

            }

            return this;
        }

        public AntivirusAllEvent setType(String type) {
            this.type = type;
            return this;
        }

        @Override
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("eventname", mName);
                json.put("app_name", app_name);
                json.put("virus_name", virus_name);
                json.put("virus_describe", virus_describe);
                json.put("type", type);
                json.put("path", path);
                json.put("content", content);
            } catch (JSONException e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }

            return json.toString();
        }

    }
}
