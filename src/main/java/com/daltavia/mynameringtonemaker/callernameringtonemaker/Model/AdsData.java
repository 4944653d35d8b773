/*
 * Plain mutable holder that MainActivity fills from each config entry, with the icon address
 * already resolved to an absolute one, before the list reaches AppListAdapter.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Model;

/**
 * One promoted app: the address of its icon and its package name.
 */
public class AdsData {
    private String appicon, packagename;

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
