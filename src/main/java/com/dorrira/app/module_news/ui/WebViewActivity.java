/*
 * Shows a news or status page in a WebView and, based on the numeric type in the launch intent,
 * adds comment, like, collect and share actions around it. initViews reads the intent extras first
 * and uses them to set up the title bar. initData then builds the page: types -1, 0, 2 and 4 get a
 * bare WebView, and type 1 gets a WebView above a RecyclerView of articles and comments.
 * WebViewController is given this activity as its listener, and callbacks such as onLoadMore and
 * onRefreshComplete trigger comment loading and likes. Each request goes through NewsApi, and the
 * responses update shared fields such as collectState, liked, likes and dataList before the views
 * are refreshed.
 */
package com.dorrira.app.module_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.bean.WebStatusInfo;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.click.Refreshable;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.receiver.LoginReceiver;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.WebViewController;
import com.dorrira.app.module_news.api.NewsApi;
import com.dorrira.app.module_news.adapter.NewsShareAdapter;
import com.dorrira.app.module_news.listener.NewsPageListener;
import com.dorrira.app.module_news.bean.AdInfo;
import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.bean.CollectStateInfo;
import com.dorrira.app.module_news.bean.DiscussResult;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.bean.WebStatusListInfo;
import com.dorrira.app.module_share.ShareManager;
import com.dorrira.app.module_share.bean.ShareInfo;

import java.util.ArrayList;

@Route(path = "/module_news/ui/WebViewActivity")
public class WebViewActivity extends BaseTitleBarActivity implements Refreshable, ClickCallback,
        NewsPageListener {
    @BindView(R2.id.webview_refreshLayout)
    DefSwipeRefreshLayout refreshLayout;
    @BindView(R2.id.status_view)
    StatusView statusView;

    @BindView(R2.id.webview_content)
    LinearLayout webViewContentLayout;
    @BindView(R2.id.collect_layout)
    RelativeLayout collectLayout;
    @BindView(R2.id.collect_iv)
    ImageView collectIv;
    @BindView(R2.id.share_layout)
    RelativeLayout shareLayout;
    @BindView(R2.id.discuss_et)
    EditText discussEt;
    @BindView(R2.id.divide_view)
    View divideView;
    @BindView(R2.id.discuss_layout)
    LinearLayout discussLayout;

    /**
     * Title state value that means the title bar is shown; it is also the default when the intent
     * carries no title state.
     */
    private final int initialTitleState = 1;

    /**
     * Created in initData and left null when statusType matches none of the types handled there.
     */
    private WebView webView = null;
    private WebViewController webContentLoader = null;
    private RecyclerView recyclerView = null;

    //intent args
    private WebStatusInfo statusInfo = null;
    private int titleState = initialTitleState;
    /**
     * Stays -1 when no status info arrives. Otherwise it is parsed from statusInfo.type and picks
     * the page layout, which actions appear and whether comments load.
     */
    private int statusType = -1;

    private NewsShareAdapter adapter = null;
    /**
     * Created only for type 1 pages. loadComments fills it with a header string, then articles,
     * then comments, in that order.
     */
    private ArrayList<Object> dataList = null;
    //广告
    private AdInfo adInfo = null;
    //是否已点赞 0 1
    private String liked = null;
    //点赞数
    private String likes = null;
    /**
     * 0 means not collected; any other value shows the focused collect icon.
     */
    private int collectState = 0;
    /**
     * Sizes of the last non-null article and comment lists, handed to the adapter in refreshList.
     */
    private int articleCount = 0;
    private int commentCount = 0;
    private String commentText = null;

    /**
     * Created lazily on the first share, then given onNewIntent and onActivityResult so share
     * results reach it.
     */
    private ShareManager shareHelper = null;

    /**
     * Read from the loading_flag extra; a value of 1 makes back navigate to the main screen.
     */
    private int loadingFlag = 0;

    /**
     * Registered in initData only when status info exists, and unregistered in onDestroy.
     */
    private LoginReceiver loginReceiver = null;

    /**
     * The extra keys here must match the ones read in readIntentExtras. loading_flag is not set,
     * so it stays 0 for pages opened through this method.
     */
    public static void start(Activity act, int titleState, WebStatusInfo info) {
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra("status_info", info);
        intent.putExtra("webview_title_state", titleState);
        act.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_news_activity_webview;
    }

    /**
     * Reads the intent before anything else, because titleState and statusType decide both the
     * title bar and the extra comment entry added for type 2.
     */
    @Override
    public void initViews() {
        readIntentExtras();
        if (titleState == initialTitleState) {
            showTitleBar();
            if (statusInfo != null) {
                setTitle(statusInfo.title);
            }
        } else {
            hideTitleBar();
        }

        if (statusType == 2) {
            initTitleBar();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setRightText("评论");
        setRightClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                // Uses request code 0, so returning from this comment screen does not trigger the
                // reload in onActivityResult, which listens for code 1.
                StatusCommentActivity.start(WebViewActivity.this, 0,
                        statusInfo.statusId, statusInfo.commentType);
            }
        }));
    }

    @Override
    public void initData() {
        // Without status info there is nothing to load, so the page goes straight to the no-page
        // state with pull-to-refresh disabled.
        if (statusInfo == null) {
            refreshLayout.setEnabled(false);
            onShow();
        } else {
            // Listens for the login broadcast with this activity as the receiver's listener;
            // onDestroy undoes the registration.
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.jiuyingaz.recommendation.login");
            loginReceiver = new LoginReceiver();
            loginReceiver.setListener(this);
            registerReceiver(loginReceiver, mIntentFilter);

            LogUtils.logDebug("url:" + statusInfo.url);
            //禁用refreshLayout
            refreshLayout.setEnabled(false);
            bindLeftClick();

            // The share button is shown only when the stored share preference equals 1; the
            // default of 0 hides it.
            int isShare = AppUtils.getIntPref("sp_key_share", 0);
            if (isShare == 1) {
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }

            // Only types 1 and 2 fetch the current collect state from the server.
            if (statusType == 2 || statusType == 1) {
                loadCollectState();
            }
            setupDiscussInput();

            if (statusType == -1 || statusType == 0
                    || statusType == 2 || statusType == 4) {
                // Type 4 pages get the user id when logged in. The separator is '&' if the URL
                // already has a query, so 'page?a=1' becomes 'page?a=1&userId=<id>' and 'page'
                // becomes 'page?userId=<id>'.
                if (statusType == 4 && UserSession.isLoggedIn()) {
                    statusInfo.url = statusInfo.url + (statusInfo.url.contains("?") ? "&" : "?")
                            + "userId=" + UserSession.getUserId();
                }
                // Type 0 pages get the channel appended using the same separator rule. These edits
                // are written back into statusInfo.url, so later share URLs and refresh start from
                // the extended URL.
                if (statusType == 0) {
                    if (statusInfo.url.contains("?")) {
                        statusInfo.url = statusInfo.url + "&channel=" + AppInfoUtils.getChannel();
                    } else {
                        statusInfo.url = statusInfo.url + "?channel=" + AppInfoUtils.getChannel();
                    }
                }
                // The WebView is created in code and added to fill the content layout, which lets
                // onDestroy remove and destroy it.
                webView = new WebView(WebViewActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                                .MATCH_PARENT);
                webViewContentLayout.addView(webView, lp);

                webContentLoader = new WebViewController(this, webView, statusInfo.url, this);
                webContentLoader.load();
            } else if (statusType == 1) {
                // Only type 1 creates dataList and recyclerView, which loadComments and
                // refreshList rely on.
                dataList = new ArrayList<>();

                // Hides the status overlay, then inflates a layout that holds both the WebView and
                // the comment list.
                statusView.hideStatus(webViewContentLayout);
                View view = LayoutInflater.from(this).inflate(R.layout
                        .module_news_include_web_status, null);
                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                webViewContentLayout.addView(view, lp);

                webView = view.findViewById(R.id.webview);
                webContentLoader = new WebViewController(this, webView, statusInfo.url, this);
                // The WebView is made non-focusable so it does not take focus inside the combined
                // layout.
                webView.setFocusable(false);
                webView.setFocusableInTouchMode(false);
                webContentLoader.load();

                recyclerView = view.findViewById(R.id.recyler_view);
                DefLinearLayoutManager llm = new DefLinearLayoutManager(this);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                llm.setSmoothScrollbarEnabled(true);
                llm.setAutoMeasureEnabled(true);
                recyclerView.setLayoutManager(llm);
                // Nested scrolling is turned off so the list leaves scrolling to the layout around
                // it.
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Both buttons go through a debounced wrapper to this activity's onClick, which tells them
     * apart by view id.
     */
    private void bindLeftClick() {
        collectLayout.setOnClickListener(new DebouncedClickListener(this));
        shareLayout.setOnClickListener(new DebouncedClickListener(this));

        discussEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        discussEt.setInputType(InputType.TYPE_CLASS_TEXT);
        // Enter sends the comment only on key release, so one press submits once. The listener
        // returns true only in that case, leaving the key-down event unconsumed.
        discussEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isSuccess = false;
                if (v.getId() == R.id.discuss_et) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        submitComment();
                        isSuccess = true;
                    }
                }
                return isSuccess;
            }
        });
    }

    /**
     * statusType is parsed from the info's type string only when info is present; otherwise it
     * keeps -1.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        statusInfo = intent.getParcelableExtra("status_info");
        titleState = intent.getIntExtra("webview_title_state", initialTitleState);
        loadingFlag = intent.getIntExtra("loading_flag", 0);
        if (statusInfo != null) {
            statusType = Integer.parseInt(statusInfo.type);
        }
    }

    /**
     * Gives the input a rounded grey background, then hides the discuss bar for types -1, 0 and 4
     * and shows it for every other type.
     */
    private void setupDiscussInput() {
        //设置并使其表现出圆角和颜色
        DevShapeUtils.shape(GradientDrawable.RECTANGLE)
                .setCornerRadius(5.0F)
                .setSolidColor("#FFF2F2F2")
                .applyTo(discussEt);
        if (statusType == -1 || statusType == 0
                || statusType == 4) {
            discussLayout.setVisibility(View.GONE);
        } else {
            discussLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        if (statusInfo != null) {
            String url = statusInfo.url + (statusInfo.url.contains("?") ? "&" : "?")
                    + "userId=" + UserSession.getUserId();
            webContentLoader.setUrl(url);
            webContentLoader.load();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the share helper receives the new intent; the page itself is not reloaded.
        if (shareHelper != null) {
            shareHelper.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from onHide and onCommentClick. A RESULT_OK return that carries
        // data reloads the comments with isRefresh false.
        if (data != null && requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadComments(false);
        }
        // Forwarded after the reload check, so share results are still delivered.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its parent before destroying it, then clears the field.
        if (webViewContentLayout != null && webView != null) {
            webViewContentLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Clearing the listener drops the receiver's reference to this activity before it is
        // unregistered.
        if (loginReceiver != null) {
            loginReceiver.setListener(null);
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        AppUtils.clearList(dataList);
        PreferenceUtils.remove2("ActivityId");
    }

    @Override
    public void onBackPressed() {
        // When the page was opened with loading_flag 1, back navigates to the main screen by route
        // instead of using the default back handling.
        if (loadingFlag == 1) {
            ARouter.getInstance().build("/module_main/MainActivity").navigation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Collecting requires a logged-in user, and requireLogin gates the request.
        if (v.getId() == R.id.collect_layout) {
            if (UserSession.requireLogin()) {
                toggleCollect();
            }
        } else if (v.getId() == R.id.share_layout) {
            try {
                // The share URL is statusInfo.url plus '&browseType=1&channel=<channel>'. Any
                // exception while building or sending the share is caught and printed.
                String webUrl = statusInfo.url + "&browseType=" + 1 + "&channel=" + AppInfoUtils.getChannel();
                String imageUrl = statusInfo.imageUrl;
                // For type 2 the image field is split on commas and only the first entry is
                // shared; for example, 'a.jpg,b.jpg' gives 'a.jpg'.
                if (statusType == 2) {
                    imageUrl = statusInfo.imageUrl.split(",")[0];
                }
                ShareInfo shareInfo = new ShareInfo(statusInfo.title, statusInfo.desc, webUrl, imageUrl);
                share(shareInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the share helper on first use, so the lifecycle forwarding above has something to
     * reach.
     */
    public void share(ShareInfo shareInfo) {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        shareHelper.shareInfo(shareInfo);
    }

    @Override
    public void onLinkClick(String content) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRefreshComplete() {
        // A completed refresh callback triggers a like of this content.
        likeContent();
    }

    @Override
    public void onLoadMore() {
        // For types 1 and 2, comment loading is posted 80 ms later on a Handler bound to the
        // calling thread.
        LogUtils.logDebug("onPageFinished");
        if (statusType == 1 || statusType == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadComments(true);
                }
            }, 80);
        }
    }

    @Override
    public void onShow() {
        // Hides the discuss bar and shows the no-page image and text over the refresh layout;
        // initData also calls this when no status info arrives.
        discussLayout.setVisibility(View.GONE);
        statusView.showStatus(refreshLayout,
                R.drawable.lib_status_no_page, R.string.no_page, null);
    }

    @Override
    public void onAdClick(AdInfo ad) {
    }

    /**
     * Opens the ad's converted content as a new instance of this page with the title bar shown.
     */
    @Override
    public void onAdShow(AdInfo ad) {
        //进入该资讯的详细页面
        start(this, 1, ad.convertWebStatusInfo());
    }

    @Override
    public void onShareClick(String channel) {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        try {
            // The channel string is parsed into the numeric share type. A non-numeric channel is
            // caught along with any other exception.
            int shareType = Integer.parseInt(channel);

            String webUrl = statusInfo.url + "&browseType=" + 1 + "&channel=" + AppInfoUtils.getChannel();
            ShareInfo shareInfo = new ShareInfo(statusInfo.title, statusInfo.desc, webUrl, statusInfo.imageUrl);
            shareHelper.shareInfoByType(shareInfo, shareType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseContentClick(CloseContentInfo item) {
        // Items of type '3' open the video screen; all others open another instance of this page
        // with the title bar shown.
        if (TextUtils.equals(item.type, "3")) {
            VideoActivity.start(this, item.convertWebStatusInfo());
        } else {
            start(this, 1, item.convertWebStatusInfo());
        }
    }

    @Override
    public void onCommentClick(SecondaryDiscussList item) {
        // Request code 1 makes a successful return reload the comment list in onActivityResult.
        SecondaryDiscussActivity.start(this, 1, item.userId, statusInfo.statusId,
                item.id, item.commentType);
    }

    @Override
    public void onCommentClickAt(SecondaryDiscussList item, int position) {
        // A like is sent only for comments whose liked flag is '0'; tapping an already liked
        // comment does nothing.
        if(TextUtils.equals("0",item.liked)){
            likeComment(item, position);
        }
    }

    @Override
    public void onHide() {
        // Opens the full comment screen with request code 1, so a successful return reloads the
        // comments.
        StatusCommentActivity.start(this, 1, statusInfo.statusId, statusInfo.commentType);
    }

    private void updateCollectIcon() {
        // A state of 0 shows the default icon; any other value shows the focused one.
        if (collectState == 0) {
            collectIv.setImageResource(R.drawable.module_news_collect_default);
        } else {
            collectIv.setImageResource(R.drawable.module_news_collect_focus);
        }
    }

    private void refreshList() {
        // The first call creates the adapter and attaches it; later calls reuse it with the new
        // items and redraw the whole list. The liked flag goes through setShareTitle and the like
        // count through setShareUrl.
        if (adapter == null) {
            adapter = new NewsShareAdapter(this, this, dataList);
            adapter.setAd(adInfo);
            adapter.setShareTitle(liked);
            adapter.setShareUrl(likes);
            adapter.setCloseContentCount(articleCount);
            adapter.setCommentCount(commentCount);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(dataList);
            adapter.setAd(adInfo);
            adapter.setShareTitle(liked);
            adapter.setShareUrl(likes);
            adapter.setCloseContentCount(articleCount);
            adapter.setCommentCount(commentCount);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * isRefresh is passed to ApiSubscriber; onLoadMore calls this with true and onActivityResult
     * with false.
     */
    private void loadComments(final boolean isRefresh) {
        NewsApi api = ApiClient.getInstance().create(NewsApi.class);
        api.getNewsCommentInfo(UserSession.getUserId(), statusInfo.statusId, statusInfo.commentType,
                AppInfoUtils.getChannel())
                .compose(SchedulerUtils.<ApiResponse<WebStatusListInfo>>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<WebStatusListInfo>>(this, isRefresh) {
                    @Override
                    public void onSuccess(ApiResponse<WebStatusListInfo> data) {
                        handleResponse(data);
                    }

                    private void handleResponse(ApiResponse<WebStatusListInfo> data) {
                        // The response is ignored after the activity is destroyed, and also for
                        // type 2 pages, which have no list to fill.
                        if (isDestroyed) {
                            return;
                        }
                        if (statusType == 2) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        WebStatusListInfo info = data.getData();
                        if (info == null) {
                            return;
                        }
                        adInfo = info.ad;

                        liked = info.liked;
                        likes = info.likes;
                        // The list is rebuilt from scratch: a header string first, then articles,
                        // then comments. With 2 articles and 3 comments it holds 6 entries, with
                        // articleCount 2 and commentCount 3.
                        dataList.clear();
                        dataList.add("分享");
                        ArrayList<CloseContentInfo> esItem = info.articles;
                        // If either list is missing, its count keeps its previous value.
                        if (esItem != null) {
                            articleCount = esItem.size();
                            dataList.addAll(esItem);
                        }
                        ArrayList<SecondaryDiscussList> comments = info.comments;
                        if (comments != null) {
                            commentCount = comments.size();
                            dataList.addAll(comments);
                        }
                        refreshList();
                    }
                });
    }

    private void submitComment() {
        // Requires login. Empty text only shows a prompt and sends nothing.
        if (UserSession.requireLogin()) {
            commentText = discussEt.getText().toString();
            if (TextUtils.isEmpty(commentText)) {
                DialogUtils.showToast("请输入评论内容！");
            } else {
                NewsApi api = ApiClient.getInstance().create(NewsApi.class);
                api.postComment(UserSession.getUserId(), statusInfo.statusId, null, commentText,
                        null, null, 0, statusInfo.commentType)
                        .compose(SchedulerUtils.<ApiResponse<DiscussResult>>applySchedulers())
                        .subscribe(new ApiSubscriber<ApiResponse<DiscussResult>>(this, true) {
                            @Override
                            public void onSuccess(ApiResponse<DiscussResult> data) {
                                handleResponse(data);
                            }

                            private void handleResponse(ApiResponse<DiscussResult> data) {
                                if (!isDestroyed) {
                                    if (data != null) {
                                        // '_0000' is the success status. On success the input is
                                        // cleared, and type 1 pages reload the list so the new
                                        // comment appears.
                                        if ("_0000".equals(data.getStatus())) {
                                            DialogUtils.showToast("评论成功");
                                            discussEt.setText("");
                                            if (statusType == 1) {
                                                loadComments(false);
                                            }
                                        } else {
                                            // On any other status the server's message is shown,
                                            // or a default failure text when that message is
                                            // empty.
                                            String errMsg = data.getMessage();
                                            DialogUtils.showToast(TextUtils.isEmpty(errMsg) ?
                                                    "评论失败！" : errMsg);
                                        }
                                    } else {
                                        DialogUtils.showToast("评论失败！");
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void loadCollectState() {
        NewsApi api = ApiClient.getInstance().create(NewsApi.class);
        api.isCollected(UserSession.getUserId(), statusInfo.statusId,
                statusInfo
                        .commentType)
                .compose(SchedulerUtils.<ApiResponse<CollectStateInfo>>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<CollectStateInfo>>(this, false) {
                    @Override
                    public void onSuccess(ApiResponse<CollectStateInfo> data) {
                        handleResponse(data);
                    }

                    private void handleResponse(ApiResponse<CollectStateInfo> data) {
                        CollectStateInfo info = data.getData();
                        // Parses isCollect into collectState and updates the icon. A missing info
                        // object or a non-numeric value is caught, leaving the icon unchanged.
                        try {
                            collectState = Integer.parseInt(info.isCollect);
                            updateCollectIcon();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void toggleCollect() {
        NewsApi api = ApiClient.getInstance().create(NewsApi.class);
        api.doCollect(UserSession.getUserId(), statusInfo.statusId, statusInfo.commentType)
                .compose(SchedulerUtils.<ApiResponse>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse>(this, true) {
                    @Override
                    public void onSuccess(ApiResponse data) {
                        handleResponse(data);
                    }

                    private void handleResponse(ApiResponse data) {
                        if (data != null) {
                            // The request carries no direction, so the new state comes from
                            // flipping the local one: 0 becomes 1 and anything else becomes 0. A
                            // non-success status changes nothing and shows no message.
                            if ("_0000".equals(data.getStatus())) {
                                if (collectState == 0) {
                                    collectState = 1;
                                    DialogUtils.showToast("已收藏！");
                                } else {
                                    collectState = 0;
                                    DialogUtils.showToast("已取消收藏！");
                                }
                                updateCollectIcon();
                            }
                        } else {
                            DialogUtils.showToast("操作失败！");
                        }
                    }
                });
    }

    private void likeContent() {
        if (UserSession.requireLogin()) {
            NewsApi api = ApiClient.getInstance().create(NewsApi.class);
            // Sends a like flag of '1' for this content, identified by statusId and commentType.
            api.giveNewsLike(UserSession.getUserId(), statusInfo.statusId, "1", statusInfo.commentType)
                    .compose(SchedulerUtils.<ApiResponse>applySchedulers())
                    .subscribe(new ApiSubscriber<ApiResponse>(this, true) {
                        @Override
                        public void onSuccess(ApiResponse data) {
                            handleResponse(data);
                        }

                        private void handleResponse(ApiResponse data) {
                            if (data != null) {
                                if (TextUtils.equals("_0000", data.getStatus())) {
                                    // On success the count string is incremented, so '12' becomes
                                    // '13'. Position 0, where loadComments puts the header entry,
                                    // is then redrawn.
                                    liked = "1";
                                    likes = "" + (Integer.parseInt(likes) + 1);
                                    if (adapter != null) {
                                        adapter.setShareTitle(liked);
                                        adapter.setShareUrl(likes);
                                        adapter.notifyItemChanged(0);
                                    }
                                }
                            } else {
                                DialogUtils.showToast("操作失败！");
                            }
                        }
                    });
        }
    }

    private void likeComment(final SecondaryDiscussList commentItem, final int position) {
        if (UserSession.requireLogin()) {
            NewsApi api = ApiClient.getInstance().create(NewsApi.class);
            // 1 asks to like and 0 to unlike, based on the current liked flag. Because
            // onCommentClickAt calls this only for '0', calls from there send 1.
            int like = TextUtils.equals("0", commentItem.liked) ? 1 : 0;
            api.giveLike(UserSession.getUserId(), commentItem.id, like, commentItem.commentType)
                    .compose(SchedulerUtils.<ApiResponse>applySchedulers())
                    .subscribe(new ApiSubscriber<ApiResponse>(this, true) {
                        @Override
                        public void onSuccess(ApiResponse data) {
                            handleResponse(data);
                        }

                        private void handleResponse(ApiResponse data) {
                            if (!isDestroyed) {
                                if (data != null) {
                                    if ("_0000".equals(data.getStatus())) {
                                        DialogUtils.showToast("点赞成功！");
                                        // Flips the item's liked flag locally, then adds one to
                                        // its count.
                                        if (TextUtils.equals("0", commentItem.liked)) {
                                            commentItem.liked = "1";
                                        } else {
                                            commentItem.liked = "0";
                                        }
                                        // Counts above 999 are shown as '999+': '998' becomes
                                        // '999', and '999' becomes '999+'.
                                        int _like = Integer.parseInt(commentItem.like) + 1;
                                        if (_like > 999) {
                                            commentItem.like = "999+";
                                        } else {
                                            commentItem.like = "" + _like;
                                        }
                                        // Only the tapped row is redrawn, at the position the
                                        // caller passed in.
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(position);
                                        }
                                    } else {
                                        String errMsg = data.getMessage();
                                        DialogUtils.showToast(TextUtils.isEmpty(errMsg) ?
                                                "点赞失败！" : errMsg);
                                    }
                                } else {
                                    DialogUtils.showToast("点赞失败！");
                                }
                            }
                        }
                    });
        }
    }
}
