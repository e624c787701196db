/*
 * Mutable model of one placement: its id, index, type and wait time, plus the platform entries in
 * the order they were added. The list is created once and getPlatformConfigs returns that same
 * list, so anything added through it or through addPlatformConfig is shared by every holder.
 */
package com.zalvilor.android.adsdk.ads.mediator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the config's "space" object with its platforms.
 */
public class AdSpaceConfig {
    private String placementId;
    private int index;
    private int type;
    private long waitTime;
    private final List<PlatformConfig> platformConfigs = new ArrayList<>();

    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getWaitTime() { return waitTime; }
    public void setWaitTime(long waitTime) { this.waitTime = waitTime; }
    public void addPlatformConfig(PlatformConfig config) { platformConfigs.add(config); }
    public List<PlatformConfig> getPlatformConfigs() { return platformConfigs; }

    /**
     * The platform with this id, or null.
     */
    public PlatformConfig getPlatformConfig(int id) {
        // A linear scan returns the first entry whose id matches. With duplicate ids the later
        // entries are never found, and an empty list gives null.
        for (PlatformConfig config : platformConfigs) {
            if (config.getId() == id) return config;
        }
        return null;
    }
}
