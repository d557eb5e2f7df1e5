/*
 * Shows the topic list with pull-to-refresh and opens a tapped topic in WebViewActivity. initView
 * picks the host activity and sets up the list and the swipe listener. loadData and each swipe
 * call loadTopics, which ends in one of three views: the topic list, a no-topic state, or a reload
 * state with a retry action. After a swipe, the refresh spinner is turned off when the request
 * finishes or fails.
 */
package com.dorrira.app.module_news.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrira.app.lib_common.base.ActivityStack;
import com.dorrira.app.lib_common.base.BaseFragment;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.click.ActionCallback;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.adapter.TopicAdapter;
import com.dorrira.app.module_news.api.NewsApi;
import com.dorrira.app.module_news.bean.TopicInfo;
import com.dorrira.app.module_news.bean.TopicList;
import com.dorrira.app.module_news.listener.TopicListener;

import java.util.ArrayList;

/**
 * Registered under this ARouter path, so it can be found and built by path.
 */
@Route(path = "/module_news/ui/TopicFragment")
public class TopicFragment extends BaseFragment implements TopicListener {

  @BindView(R2.id.topic_refresh_layout)
  SwipeRefreshLayout refreshLayout;
  @BindView(R2.id.topic_recylerview)
  RecyclerView recyclerView;
  @BindView(R2.id.status_view)
  StatusView statusView;

  /**
   * Serves as the context for the layout manager, the adapter, the request subscriber and
   * navigation.
   */
  private Activity activity = null;
  private TopicAdapter adapter = null;
  private ArrayList<TopicList> topicList = null;

  @Override
  public int getLayoutId() {
    return R.layout.module_news_fragment_topic;
  }

  @Override
  public void initView(View view) {
    //data
    activity = ActivityStack.getInstance().getTopActivity();
    if (activity == null) {
      activity = getActivity();
    }
    //1、recylerView
    DefLinearLayoutManager linearLayoutManager = new DefLinearLayoutManager(activity);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    //2、setup refresh
    setupRefresh();
  }

  private void setupRefresh() {
    //1、bind event
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A swipe reloads without the loading animation.
        loadTopics(false);
      }
    });
  }

  @Override
  public void loadData() {
    // The first load shows the loading animation.
    loadTopics(true);
  }

  @Override
  public void onTopicClick(TopicInfo topicInfo) {
    // Starts the web screen with request code 1 and the topic converted by convertWebStatusInfo.
    WebViewActivity.start(activity, 1, topicInfo.convertWebStatusInfo());
  }

  /**
   * 显示话题列表
   */
  private void showTopics() {
    statusView.hideStatus(refreshLayout);
    // Each successful load builds a new adapter rather than updating the old one.
    adapter = new TopicAdapter(activity, topicList, this);
    recyclerView.setAdapter(adapter);
  }

  /**
   * 显示重新加载状态
   */
  private void showReload() {
    // Tapping the reload action retries with the loading animation.
    statusView.showStatus(refreshLayout, R.drawable.lib_status_reload, R.string.reload, new ActionCallback() {
      @Override
      public void onAction() {
        loadTopics(true);
      }
    });
  }

  /**
   * 0、获取话题列表
   *
   * @param showLoading 是否显示加载动画
   */
  private void loadTopics(boolean showLoading) {
    ApiClient.getInstance()
            .create(NewsApi.class)
            .getTopicList()
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(new ApiSubscriber(activity, showLoading) {
              @Override
              public void onSuccess(Object result) {
                handleResponse((ApiResponse) result);
              }

              public void handleResponse(ApiResponse<ArrayList<TopicList>> response) {
                // A null getView() means the fragment's view is gone, so the response is dropped.
                if (getView() == null) {
                  return;
                }
                // Null or empty data shows the no-topic state with no action; only a null response
                // shows the reload state.
                if (response != null) {
                  topicList = response.getData();
                  if (topicList != null && topicList.size() > 0) {
                    showTopics();
                  } else {
                    statusView.showStatus(refreshLayout, R.drawable.lib_status_no_topic, R.string.no_topic, null);
                  }
                } else {
                  showReload();
                }
              }

              @Override
              public void onFinish() {
                // The isRefreshing check makes this act only when a swipe started the request.
                if (refreshLayout.isRefreshing()) {
                  refreshLayout.setRefreshing(false);
                }
              }

              @Override
              public void onNetworkError(NetworkError error) {
                // Stops the swipe spinner here as well before showing the retry state.
                if (refreshLayout.isRefreshing()) {
                  refreshLayout.setRefreshing(false);
                }
                showReload();
              }
            });
  }
}
