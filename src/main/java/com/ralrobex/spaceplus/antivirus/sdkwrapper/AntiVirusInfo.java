/*
 * Holds one detected threat in the form the pages show it. The engine's ScanInfo supplies the
 * package, virus name and type, while the app name and the texts are set one by one afterwards.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.io.Serializable;

/**
 * One threat found by the engine, as the pages show it.
 */
public class AntiVirusInfo implements Serializable {
    public String packageName;
    public String appName;
    public String virusName;
    public String type;
    private String virusDescription;
    private String virusSuggest;

    /**
     * Copies only the package, virus name and type; appName and the description fields keep
     * whatever they held before.
     */
    public void setScanInfo(ScanInfo scanInfo) {
        packageName = scanInfo.packageName;
        virusName = scanInfo.virusName;
        type = scanInfo.type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setVirusDescription(String virusDescription) {
        this.virusDescription = virusDescription;
    }

    public String getDescription() {
        return virusDescription;
    }

    public void setVirusSuggest(String virusSuggest) {
        this.virusSuggest = virusSuggest;
    }

    /**
     * True only when type equals ScanInfo.MAL_WARE; a null type gives false.
     */
    public boolean isMalware() {
        return ScanInfo.MAL_WARE.equals(type);
    }
}
