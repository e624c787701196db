/*
 * Gson target holding the authorization size threshold of the cleaning rules.
 */
package com.ralrobex.spaceplus.setting.control.bean;

/** Cloud-control block "cleaningRules". */
public class CloudControlCleaningRulesBean {
    public Authorization authorization;

    public static class Authorization {
        /** Size in MB from which the system cache card asks for authorization. */
        public int sizeThreshold;

        public long sizeThresholdToByte() {
            // Long factors keep the product from overflowing int: 3000 MB gives 3,145,728,000
            // bytes.
            return sizeThreshold * 1024L * 1024L;
        }
    }
}
