/*
 * Callbacks for a match list's taps, empty result and retry request.
 */
package com.dorrira.app.module_live.listener;

import com.dorrira.app.module_live.bean.LiveMatchInfo;

public interface MatchLiveListener {
    void onItemClick(int matchIndex);

    void onMatchClick(LiveMatchInfo matchInfo);

    void onEmpty();

    void onRetry();
}
