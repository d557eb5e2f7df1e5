/*
 * Version check result read through getters only; all four values are kept as strings, so callers
 * compare isNew and forceUpdate as text, not numbers.
 */
package com.dorrira.app.lib_common.bean;

/**
 * DESC  版本检查结果: isNew 为 1 表示已是最新版本, forceUpdate 非 0 为强制更新
 */
public class VersionCheckInfo {
    private String isNew;
    private String url;
    private String version;
    private String forceUpdate;

    public String getIsNew() {
        return isNew;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }
}
