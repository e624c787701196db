/*
 * Turns server JSON config into ad-platform objects and builds per-network request parameters.
 * loadPlatforms reads a JSON array into PlatformEntity objects via JsonUtils and the entity
 * builder. parseAdSpaces reads a JSON object keyed by placement id into AdSpaceConfig objects,
 * each holding one PlatformConfig per levSdk entry. Bad values are logged through AdLog and
 * replaced by JsonUtils defaults instead of throwing, and each parse logs the platform names it
 * found.
 */
package com.zalvilor.android.adsdk.ads.mediator.config;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.model.AdSpaceConfig;
import com.zalvilor.android.adsdk.ads.mediator.model.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPlatformConfigParser {

    /**
     * Maps the entity's unit id to the key each network expects: "ad_unit" for ADMOB, "pubid" for
     * FACEBOOK and "adUnitId" for MOPUB; any other id, SMAATO included, gives an empty map. The
     * value is getUnid, which parsePlatforms fills from the JSON spaceKey.
     */
    public static Map<String, String> buildAdUnitParams(PlatformEntity platformEntity) {
        Map<String, String> params = new HashMap<>();
        if (HawkAdPlatform.PlatForms.ADMOB.id == platformEntity.getId()) {
            params.put("ad_unit", platformEntity.getUnid());
        } else if (HawkAdPlatform.PlatForms.FACEBOOK.id == platformEntity.getId()) {
            params.put("pubid", platformEntity.getUnid());
        } else if (HawkAdPlatform.PlatForms.MOPUB.id == platformEntity.getId()) {
            params.put("adUnitId", platformEntity.getUnid());
        }
        return params;
    }

    /**
     * Builds exactly the same map as buildAdUnitParams for the same entity.
     */
    public static Map<String, String> buildAdUnitParamsAlt(PlatformEntity platformEntity) {
        Map<String, String> params = new HashMap<>();
        if (HawkAdPlatform.PlatForms.ADMOB.id == platformEntity.getId()) {
            params.put("ad_unit", platformEntity.getUnid());
        } else if (HawkAdPlatform.PlatForms.FACEBOOK.id == platformEntity.getId()) {
            params.put("pubid", platformEntity.getUnid());
        } else if (HawkAdPlatform.PlatForms.MOPUB.id == platformEntity.getId()) {
            params.put("adUnitId", platformEntity.getUnid());
        }
        return params;
    }


    /**
     * A string parseArray cannot read leaves the array null, which the loop condition in
     * parsePlatforms treats as zero items, so the result is an empty list.
     */
    public static List<PlatformEntity> loadPlatforms(String jsonList, String hawkAdUnid) {
        JSONArray jsonArray = JsonUtils.parseArray(jsonList);
        return parsePlatforms(jsonArray, hawkAdUnid);
    }


    private static List<PlatformEntity> parsePlatforms(JSONArray plats, String hawkAdUnid) {
        List<PlatformEntity> platformEntities = new ArrayList<>();
        StringBuffer names = new StringBuffer();
        for (int i = 0; plats != null && i < plats.length(); i++) {
            JSONObject jsonItem = JsonUtils.getObjectAt(plats, i);
            // A single entry that is not a JSON object discards the whole list and returns null
            // rather than a partial list, and the summary log is skipped.
            if (jsonItem == null) {
                return null;
            }
            int id = JsonUtils.getInt(jsonItem, "id");
            String appKey = JsonUtils.getString(jsonItem, "appKey");
            String spaceKey = JsonUtils.getString(jsonItem, "spaceKey");
            int weight = JsonUtils.getInt(jsonItem, "weight");
            int portType = JsonUtils.getInt(jsonItem, "fuseType");
            // The builder puts the JSON appKey into spaceKey, the JSON spaceKey into unid and
            // fuseType into portType, and never sets the entity's appKey field.
            PlatformEntity platformEntity = new PlatformEntity.PlatformEntityBuilder()
                    .withId(id).withAppKey(appKey).withSpaceKey(spaceKey)
                    .withWeight(weight).withPortType(portType).withHawkUnid(hawkAdUnid).build();
            // For the six ids handled here appKey is replaced with the enum constant name, so the
            // ADMOB id gives appKey "ADMOB". Any other id is still added, but it keeps a null
            // appKey and is left out of the logged names.
            if (HawkAdPlatform.PlatForms.ADMOB.id == platformEntity.getId()) {
                platformEntity.setAppKey(HawkAdPlatform.PlatForms.ADMOB.name());
                names.append(HawkAdPlatform.PlatForms.ADMOB.name() + "  ");
            } else if (HawkAdPlatform.PlatForms.FACEBOOK.id == platformEntity.getId()) {
                platformEntity.setAppKey(HawkAdPlatform.PlatForms.FACEBOOK.name());
                names.append(HawkAdPlatform.PlatForms.FACEBOOK.name() + "  ");
            } else if (HawkAdPlatform.PlatForms.MOPUB.id == platformEntity.getId()) {
                platformEntity.setAppKey(HawkAdPlatform.PlatForms.MOPUB.name());
                names.append(HawkAdPlatform.PlatForms.MOPUB.name() + "  ");
            } else if (HawkAdPlatform.PlatForms.SMAATO.id == platformEntity.getId()) {
                platformEntity.setAppKey(HawkAdPlatform.PlatForms.SMAATO.name());
                names.append(HawkAdPlatform.PlatForms.SMAATO.name() + "  ");
            } else if (HawkAdPlatform.PlatForms.INMOBI.id == platformEntity.getId()) {
                platformEntity.setAppKey(HawkAdPlatform.PlatForms.INMOBI.name());
                names.append(HawkAdPlatform.PlatForms.INMOBI.name() + "  ");
            } else if (HawkAdPlatform.PlatForms.ADX.id == platformEntity.getId()) {
                platformEntity.setAppKey(HawkAdPlatform.PlatForms.ADX.name());
                names.append(HawkAdPlatform.PlatForms.ADX.name() + "  ");
            }
            platformEntities.add(platformEntity);
        }


        AdLog.logInfo("获取到" + platformEntities.size() + "平台: " + names);

        return platformEntities;
    }


    public static Map<String, AdSpaceConfig> parseAdSpaces(String adSpaces) {
        Map<String, AdSpaceConfig> spaceConfigs = new HashMap<>();

        // A string parseObject cannot read, a top level that is not an object, or an empty object
        // each yield an empty map.
        JSONObject adsJsonObject = JsonUtils.parseObject(adSpaces);
        if (adsJsonObject != null && adsJsonObject.length() > 0) {

            for (Iterator<String> it = adsJsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                // getChildObject returns null for a value that is not an object, so such keys and
                // empty objects get no entry in the map.
                JSONObject adSpaceObject = JsonUtils.getChildObject(adsJsonObject, key);
                if (adSpaceObject != null && adSpaceObject.length() > 0) {
                    AdSpaceConfig adSpaceConfig = parseAdSpace(adSpaceObject, key);
                    spaceConfigs.put(key, adSpaceConfig);
                }
            }

        }
        return spaceConfigs;
    }

    /**
     * The placement id comes from the parent key, not from the JSON body. With a null object only
     * the placement id and index -1 are set. Otherwise type and waitTime are read, defaulting to 0
     * when absent, and each levSdk entry becomes a PlatformConfig tagged with that placement id.
     */
    static AdSpaceConfig parseAdSpace(JSONObject adSpaceObject, String placementId) {
        AdSpaceConfig adSpaceConfig = new AdSpaceConfig();
        adSpaceConfig.setPlacementId(placementId);
        adSpaceConfig.setIndex(-1);

        if (adSpaceObject != null) {
            //获取广告位的类型
            int type = JsonUtils.getInt(adSpaceObject, "type");
            int waitTime = JsonUtils.getInt(adSpaceObject, "waitTime");
            adSpaceConfig.setType(type);
            adSpaceConfig.setWaitTime(waitTime);
            JSONArray platArray = JsonUtils.getArray(adSpaceObject, "levSdk");
            StringBuffer logger = new StringBuffer();
            if (platArray != null) {
                for (int i = 0; i < platArray.length(); i++) {
                    // getObjectSafe returns null for an entry that is not an object. Every read
                    // below then hits the NullPointerException branch in JsonUtils, so the entry
                    // still becomes a config with zero numbers and empty keys.
                    JSONObject platObject = JsonUtils.getObjectSafe(platArray, i);
                    PlatformConfig platformConfig = new PlatformConfig();
                    platformConfig.setPlacementId(adSpaceConfig.getPlacementId());
                    platformConfig.setId(JsonUtils.getInt(platObject, "id"));
                    platformConfig.setCacheTime(JsonUtils.getInt(platObject, "cacheTime"));
                    platformConfig.setSpaceKey(JsonUtils.getString(platObject, "spaceKey"));
                    platformConfig.setAppKey(JsonUtils.getString(platObject, "appKey"));
                    platformConfig.setWeight(JsonUtils.getInt(platObject, "weight"));
                    platformConfig.setFuseType(JsonUtils.getInt(platObject, "fuseType"));
                    platformConfig.setStatus(0);
                    int platType = platformConfig.getPlatformType();
                    // 平台类型应与其在枚举中的位置（从1开始）一致
                    HawkAdPlatform.PlatForms[] forms = HawkAdPlatform.PlatForms.values();
                    // The type is treated as a 1-based position in PlatForms.values(). With type 3
                    // the code looks at forms[2] and sets the name only if that constant's id is
                    // also 3. Out-of-range types, 0 included, are logged as an exception without
                    // throwing and leave the name unset.
                    if (platType <= 0 || platType > forms.length) {
                        AdLog.logException(new IllegalStateException(" 广告的类型: " + platType + "  与平台枚举类的顺序已经不一致"));
                    } else {
                        if (platType != forms[platType - 1].id) {
                            logger.append("广告平台类型：" + platType + " 在枚举类配置表中的顺序不是第" + platType + "个，无法打印出正确名字   ");
                        } else {
                            platformConfig.setPlatformName(forms[platType - 1].name());
                            logger.append(platformConfig.getPlatformName() + "  ");
                        }
                    }

                    adSpaceConfig.addPlatformConfig(platformConfig);
                }
                AdLog.logInfo(placementId + "广告位获取到" + adSpaceConfig.getPlatformConfigs().size() + "平台: " + logger);
            }


        }
        return adSpaceConfig;
    }


}
