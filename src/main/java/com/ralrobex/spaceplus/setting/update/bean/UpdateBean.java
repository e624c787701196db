/*
 * Data of the newest version, with value equality over its identifying fields.
 */
package com.ralrobex.spaceplus.setting.update.bean;

/**
 * 升级信息: the newest version that the update server holds.
 */
public class UpdateBean {
    /** Version stamp compared with TimeUtils.getUpdateTime(). */
    public long innerVersion;
    /** Display version name. */
    public String version;
    public String apkSize;
    public String description;
    public String downloadUrl;
    /** Above 0: the version is also kept as "showVersion" (popped up). */
    public int popup;
    /** 1: forced update. */
    public int force;

    public static boolean isForceUpdate(UpdateBean bean) {
        // A null bean is never forced; only force exactly 1 counts, so a value of 2 is not a
        // forced update.
        return bean != null && bean.force == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateBean)) return false;
        UpdateBean other = (UpdateBean) o;
        // apkSize and description are left out, so two answers that differ only in them compare
        // equal; hashCode uses the same five fields to stay consistent with this.
        return innerVersion == other.innerVersion && popup == other.popup && force == other.force
                && java.util.Objects.equals(version, other.version)
                && java.util.Objects.equals(downloadUrl, other.downloadUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(innerVersion, version, downloadUrl, popup, force);
    }
}
