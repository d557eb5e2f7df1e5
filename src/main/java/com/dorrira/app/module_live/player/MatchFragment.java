/*
 * Shows a vertical list of live matches and reports a tapped match to a MatchLiveListener.
 * loadData fetches the list: a non-empty result builds a new MatchLiveAdapter, an empty or null
 * list shows a no-match status, and a null response or network error shows a reload status whose
 * action fetches again. The adapter receives this fragment as its ResultCallback, and onResult
 * forwards LiveMatchInfo items to the listener given through setListener.
 */
package com.dorrira.app.module_live.player;

import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.BaseFragment;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.click.ActionCallback;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.R2;
import com.dorrira.app.module_live.adapter.MatchLiveAdapter;
import com.dorrira.app.module_live.api.MatchApi;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.listener.MatchLiveListener;
import com.dorrira.app.module_live.listener.ResultCallback;

import java.util.ArrayList;

public class MatchFragment extends BaseFragment implements ResultCallback {

    @BindView(R2.id.recyler_view)
    DefRecylerView recylerView;
    @BindView(R2.id.status_view)
    StatusView statusView;

    private MatchLiveListener listener = null;
    private MatchLiveAdapter adapter = null;
    private ArrayList<LiveMatchInfo> matchList = null;

    /**
     * Returns this, so it can be chained right after construction; without a listener, clicks are
     * dropped in onResult.
     */
    public Fragment setListener(MatchLiveListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_live_fragment_match;
    }

    @Override
    public void initView(View v) {
        DefLinearLayoutManager manager = new DefLinearLayoutManager(mActivity);
        manager.setOrientation(DefLinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(manager);
        // With no item animator, adapter updates apply without animation.
        recylerView.setItemAnimator(null);
    }

    @Override
    public void loadData() {
        loadMatches(true);
    }

    @Override
    public void onResult(Object data) {
        // Results of any other type are ignored.
        if (data != null && data instanceof LiveMatchInfo) {
            LiveMatchInfo matchInfo = (LiveMatchInfo) data;
            if (listener != null) listener.onMatchClick(matchInfo);
        }
    }

    @Override
    public void onError(String msg, int what) {

    }

    private void setupAdapter() {
        // The status overlay is hidden before the adapter is set, so a list that replaces a reload
        // or empty status becomes visible.
        statusView.hideStatus(recylerView);
        adapter = new MatchLiveAdapter(mActivity, matchList, this);
        recylerView.setAdapter(adapter);
    }

    private void showReloadStatus() {
        // statusView is checked because its field is nulled on unbind and this can run from an
        // async callback.
        if (statusView != null) {
            statusView.showStatus(recylerView, R.drawable.lib_status_reload, R.string.reload, new ActionCallback() {
                @Override
                public void onAction() {
                    loadMatches(true);
                }
            });
        }
    }

    private void loadMatches(boolean showProgress) {
        // With no activity to tie the request to, the reload status is shown instead of fetching.
        if (mActivity == null) {
            showReloadStatus();
            return;
        }
        ApiClient.getInstance().create(MatchApi.class).getMatches("")
                .compose(SchedulerUtils.<ApiResponse<ArrayList<LiveMatchInfo>>>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<ArrayList<LiveMatchInfo>>>(mActivity, showProgress) {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<LiveMatchInfo>> response) {
                        // Responses arriving after the fragment is gone are dropped.
                        if (!isAdded()) return;
                        if (response != null) {
                            matchList = response.getData();
                            if (matchList != null && matchList.size() > 0) {
                                setupAdapter();
                            } else {
                                // The empty-list status has no action, so this state offers no
                                // retry.
                                statusView.showStatus(recylerView, R.drawable.lib_status_no_match, R.string.no_match, null);
                            }
                        } else {
                            showReloadStatus();
                        }
                    }

                    @Override
                    public void onNetworkError(NetworkError error) {
                        showReloadStatus();
                    }
                });
    }

}
