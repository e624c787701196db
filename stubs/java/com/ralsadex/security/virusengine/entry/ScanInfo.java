// Stand-in for the virus-scan engine SDK's result entry (com.ralsadex.security.virusengine), written from its callers.
package com.ralsadex.security.virusengine.entry;

import java.io.Serializable;

public class ScanInfo implements Serializable {
    public static final String MAL_WARE = "MAL_WARE";
    public static final String RISK_WARE = "RISK_WARE";

    public String packageName;
    public String path;
    public String appName;
    public String virusName;
    public String virusDescription;
    public String virusSuggest;
    /** MAL_WARE or RISK_WARE. */
    public String type;
}
