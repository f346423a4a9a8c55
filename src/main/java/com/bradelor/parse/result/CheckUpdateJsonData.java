/*
 * Holds the result of an update check: a download URL, an integer version code, a display version
 * name, upgrade notes and forceUpdate, which is stored as an int rather than a boolean.
 */
package com.bradelor.parse.result;

public class CheckUpdateJsonData {

    private String updateUrl;

    private int versionCode;

    private String versionName;

    private String upgradeInfo;

    /**
     * Like versionCode, this field is a primitive, so it reads 0 when it is never set.
     */
    private int forceUpdate;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }


    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
