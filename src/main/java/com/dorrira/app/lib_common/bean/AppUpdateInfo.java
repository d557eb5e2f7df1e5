/*
 * Update details: version, message, download link, and whether the update is forced.
 */
package com.dorrira.app.lib_common.bean;

/**
 * DESC  app更新信息结构
 */
public class AppUpdateInfo {
    public String version = null;
    public String message = null;
    public String downloadUrl = null;
    public boolean forceUpdate = false;
}
