/*
 * Plain mutable model of one platform entry within an ad space: ids, keys, weight, fuse type,
 * status, cache time and a display name. Every field holds Java's default (null or 0) until its
 * setter is called.
 */
package com.zalvilor.android.adsdk.ads.mediator.model;

/**
 * One levSdk entry of an ad space. Its platform type is its id.
 */
public class PlatformConfig {
    private String placementId;
    /**
     * Serves both as the entry's id and as its platform type, since getPlatformType returns this
     * same field.
     */
    private int id;
    private long cacheTime;
    private String spaceKey;
    private String appKey;
    private int weight;
    private int fuseType;
    private int status;
    private String platformName;

    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getCacheTime() { return cacheTime; }
    public void setCacheTime(long cacheTime) { this.cacheTime = cacheTime; }
    public String getSpaceKey() { return spaceKey; }
    public void setSpaceKey(String spaceKey) { this.spaceKey = spaceKey; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public int getFuseType() { return fuseType; }
    public void setFuseType(int fuseType) { this.fuseType = fuseType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /**
     * There is no separate type field, so setId changes both values at once, and
     * AdSpaceConfig.getPlatformConfig(id) finds an entry by its type as well as by its id.
     */
    public int getPlatformType() { return id; }
    public String getPlatformName() { return platformName; }
    public void setPlatformName(String platformName) { this.platformName = platformName; }
}
