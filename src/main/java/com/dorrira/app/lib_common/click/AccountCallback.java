/*
 * Single-method callback that hands an AccountInfo to its listener.
 */
package com.dorrira.app.lib_common.click;

import com.dorrira.app.lib_common.bean.AccountInfo;

/**
 * 账号回调
 */
public interface AccountCallback {

    void onAccountReady(AccountInfo info);
}
