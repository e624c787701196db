/*
 * Mutable bag of request options read by the adapters; there is no builder or validation, and the
 * same request object can be changed between loads.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.location.Location;
import android.os.Bundle;

import com.mopub.nativeads.ViewBinder;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Targeting and options of one mediated request, handed to the adapters.
 */
public class HawkAdRequest {

    public enum Gender {UNKNOWN, MALE, FEMALE}

    private Class<? extends AdAdapter> adapterClazz;
    private Bundle extraBundle;
    private boolean testing;
    private Location location;
    private String requestAgent;
    private Date birthday;
    private Gender gender;
    private Integer ageInYears;
    private boolean designedForFamilies;
    private String contentUrl;
    /**
     * Starts empty, and getTestDevices returns this same list, so callers who add to the returned
     * list change the request.
     */
    private ArrayList<String> testDevices = new ArrayList<>();
    private boolean imgUrlMode;
    private ViewBinder moPubViewBinder;

    /**
     * Holds one network per request: a later call replaces both the class and the extras of an
     * earlier one.
     */
    public HawkAdRequest addNetWork(Class<? extends AdAdapter> clazz, Bundle extras) {
        adapterClazz = clazz;
        extraBundle = extras;
        return this;
    }

    public Class<? extends AdAdapter> getAdapterClazz() {
        return adapterClazz;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public boolean isTesting() {
        return testing;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public Integer getAgeInYears() {
        return ageInYears;
    }

    public boolean isDesignedForFamilies() {
        return designedForFamilies;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public boolean isImgUrlMode() {
        return imgUrlMode;
    }

    public void setImgUrlMode(boolean imgUrlMode) {
        this.imgUrlMode = imgUrlMode;
    }

    public ViewBinder getMoPubViewBinder() {
        return moPubViewBinder;
    }

    public void setMoPubViewBinder(ViewBinder moPubViewBinder) {
        this.moPubViewBinder = moPubViewBinder;
    }
}
