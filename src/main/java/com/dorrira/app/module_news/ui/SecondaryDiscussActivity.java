/*
 * Shows one top-level comment with its like count and its replies, and lets the user reply to the
 * comment or to any reply and like it. start() puts the ids and a type in the Intent and launches
 * for a result. initData reads these through initTitleBar, sets up the list, listens for a login
 * broadcast when logged out, and calls loadComments; the first item it returns fills the header
 * and reply list via bindDiscuss. replyMode and replyTarget decide who a sent reply is addressed
 * to. A successful send or like sets hasChanged so finish() reports RESULT_OK.
 */
package com.dorrira.app.module_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.click.Refreshable;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.receiver.LoginReceiver;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.lib_common.utils.KeyboardUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.widgets.ShapedImageView;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.adapter.SecondaryDiscussAdapter;
import com.dorrira.app.module_news.api.NewsApi;
import com.dorrira.app.module_news.listener.ReplyInfoListener;
import com.dorrira.app.module_news.bean.DiscussResult;
import com.dorrira.app.module_news.bean.SecondaryDiscussInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@Route(path = "/module_news/ui/SecondaryDiscussActivity")
public class SecondaryDiscussActivity extends BaseTitleBarActivity implements Refreshable, ClickCallback, ReplyInfoListener {

    @BindView(R2.id.head_iv)
    ShapedImageView headIv;

    @BindView(R2.id.name_tv)
    TextView nameTv;

    @BindView(R2.id.time_tv)
    TextView timeTv;

    @BindView(R2.id.content_tv)
    TextView contentTv;

    @BindView(R2.id.zan_layout)
    LinearLayout zanLayout;

    @BindView(R2.id.zan_tv)
    TextView zanTv;

    @BindView(R2.id.zan_iv)
    ImageView zanIv;

    @BindView(R2.id.recyler_view)
    RecyclerView recylerView;

    @BindView(R2.id.et_layout)
    RelativeLayout etLayout;

    @BindView(R2.id.discuss_et)
    EditText discussEt;

    @BindView(R2.id.send_btn)
    TextView sendBtn;

    @BindView(R2.id.shadow_view)
    View shadowView;

    private SecondaryDiscussAdapter adapter = null;

    private ArrayList<SecondaryDiscussInfo> discussList = null;

    /**
     * 评论原文人的 id
     */
    private String commentUserId = null;

    /**
     * Sent unchanged with every load and post request, together with the comment id and type.
     */
    private String commentDid = null;

    /**
     * 评论 id
     */
    private String commentCid = null;

    /**
     * Window y coordinate that separates "keyboard down" from "keyboard up" for the input bar.
     * bindLeftClick sets it to two thirds of ScreenSupport.SCREEN_HEIGHT.
     */
    private int keyboardThreshold = 0;

    /**
     * 判断回复评论的人还是回复的别人的评论
     * 1：回复评论
     * 2：回复别人
     */
    private int replyMode = 1;

    /**
     * 回复目标信息
     */
    private SecondaryDiscussInfo replyTarget = null;

    /**
     * 评论类型
     */
    private String commentType = "1";

    /**
     * 点赞状态
     */
    private String liked = "0";

    /**
     * Parsed from the server's like string in bindDiscuss, and stays at its old value if that
     * parse fails. After a like succeeds, toggleLike increments it locally instead of reloading.
     */
    private int likeCount = 0;

    /**
     * The header commenter's name. It is reused to restore the input hint whenever the keyboard
     * shadow hides.
     */
    private String targetUserName = null;

    /**
     * Set after a successful send or like; finish() reads it to choose the result code.
     */
    private boolean hasChanged = false;

    /**
     * Created only when the user was logged out at startup, with this activity as its listener.
     * onDestroy therefore checks it for null.
     */
    private LoginReceiver loginReceiver = null;

    /**
     * tag becomes the request code. The caller's onActivityResult sees RESULT_OK only when
     * hasChanged was set during this visit.
     */
    public static void start(Activity activity, int tag, String userId, String did, String cid, String type) {
        Intent intent = new Intent(activity, SecondaryDiscussActivity.class);
        intent.putExtra("comment_userid",userId);
        intent.putExtra("comment_did", did);
        intent.putExtra("comment_cid",cid);
        intent.putExtra("comment_type",type);
        activity.startActivityForResult(intent, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_news_activity_secondary_discuss;
    }

    @Override
    public void initViews() {
        setTitle("评论");
    }

    @Override
    public void initData() {
        DevShapeUtils.shape(0)
                .setCornerRadius(5.0F)
                .setSolidColor("#FFF2F2F2")
                .applyTo(discussEt);
        initTitleBar();
        initViews();
        DefLinearLayoutManager linearLayoutManager = new DefLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(linearLayoutManager);
        // The receiver is registered only for a logged-out start. A logged-in start never creates
        // it.
        if (!UserSession.isLoggedIn()) {
            loginReceiver = new LoginReceiver();
            loginReceiver.setListener(this);
            IntentFilter inf = new IntentFilter();
            inf.addAction("com.jiuyingaz.recommendation.login");
            registerReceiver(loginReceiver, inf);
        }
        // Must run after initTitleBar, because the request reads commentDid, commentCid and
        // commentType from the fields it fills.
        loadComments();
    }

    /**
     * 读取启动参数
     */
    private void initTitleBar() {
        Intent inTent = getIntent();
        commentUserId = inTent.getStringExtra("comment_userid");
        commentDid = inTent.getStringExtra("comment_did");
        commentCid = inTent.getStringExtra("comment_cid");
        commentType = inTent.getStringExtra("comment_type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The send, shadow and keyboard-detection listeners are attached here on each resume.
        bindLeftClick();
    }

    /**
     * 有评论或点赞变动时返回 RESULT_OK
     */
    @Override
    public void finish() {
        // With no change, no result is set, so the caller receives Android's default
        // RESULT_CANCELED.
        if (hasChanged) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a receiver that initData actually registered is unregistered, because
        // unregisterReceiver throws for one that was never registered.
        if (loginReceiver != null) {
            loginReceiver.setListener(null);
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    public void refresh() {
        loadComments();
    }

    @Override
    public void onReplyClick(SecondaryDiscussInfo replyInfo) {
        // A null reply leaves the mode and hint unchanged. Mode 2 makes the send button address
        // replyTarget's id and user instead of the header comment.
        if(replyInfo != null) {
            replyTarget = replyInfo;
            // 弹出键盘
            KeyboardUtils.showKeyboardDelayed(discussEt);
            replyMode = 2;
            discussEt.setHint("回复" + replyInfo.userName + "：");
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.shadow_view) {
            KeyboardUtils.hideKeyboard(discussEt);
        } else if (view.getId() == R.id.send_btn) {
            // Sending happens only when requireLogin returns true.
            if (UserSession.requireLogin()) {
                String inputText = discussEt.getText().toString();
                if (TextUtils.isEmpty(inputText)) {
                    DialogUtils.showToast("请输入评论内容！");
                } else {
                    String cid = null;
                    String userId = null;
                    String userName = null;
                    // Mode 1 addresses the header comment and its author, with the name taken from
                    // nameTv. Mode 2 addresses the chosen reply. If mode 2 has no target, null id,
                    // user and name are passed to sendComment.
                    if (replyMode == 1) {
                        cid = commentCid;
                        userId = commentUserId;
                        userName = nameTv.getText().toString();
                    } else {
                        if (replyTarget != null) {
                            cid = replyTarget.id;
                            userId = replyTarget.userId;
                            userName = replyTarget.userName;
                        }
                    }
                    sendComment(cid, userId, userName, inputText);
                }
            }
        } else if (view.getId() == R.id.zan_layout) {
            // Only an unliked comment reacts here. updateLikeState removes this listener once
            // liked, so the toggleLike call from here sends likeType 1.
            if (TextUtils.equals("0", liked)) {
                toggleLike();
            }
        }
    }

    /**
     * 点击监听事件实现
     */
    private void bindLeftClick() {
        sendBtn.setOnClickListener(new DebouncedClickListener(this));
        shadowView.setOnClickListener(new DebouncedClickListener(this));
        View rootLayout = findViewById(R.id.root_layout);
        // For example, with a 1920px screen the threshold is 1280. The input bar at y 1500 counts
        // as keyboard hidden, and at y 900 as keyboard shown.
        keyboardThreshold = ScreenSupport.SCREEN_HEIGHT * 2 / 3;
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int left2, int top2, int right2, int bottom2) {
                // 键盘显示时阴影View显示，键盘未显示时阴影View隐藏
                int[] location = new int[2];
                // The input bar's window position is the keyboard signal: a y above the threshold
                // means the bar sits low on the screen, so the keyboard is down.
                etLayout.getLocationInWindow(location);
                int y = location[1];
                LogUtils.logDebug("y:" + y);
                if(y > keyboardThreshold) {
                    // 键盘未弹出
                    updateShadowVisibility(false);
                } else {
                    // 键盘弹出
                    updateShadowVisibility(true);
                }
            }
        });
    }

    /**
     * "0" gets the grey icon and a clickable layout. Any other value gets the red icon and no
     * listener, so a like cannot be undone from this screen.
     */
    private void updateLikeState() {
        if (TextUtils.equals("0", liked)) {
            // 显示灰色图标
            zanTv.setTextColor(0xFF999999);
            zanIv.setImageResource(R.drawable.module_news_zan);
            zanLayout.setOnClickListener(new DebouncedClickListener(this));
        } else {
            // 显示红色图标
            zanTv.setTextColor(0xFFFF4200);
            zanIv.setImageResource(R.drawable.module_news_zan_red);
            zanLayout.setOnClickListener(null);
        }
    }

    /**
     * The shadow covers the content while typing, and tapping it hides the keyboard through
     * onClick. Hiding the shadow resets the reply to the header comment and restores its hint,
     * which discards any reply target chosen with onReplyClick.
     */
    private void updateShadowVisibility(boolean visible) {
        if(visible) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
            // 隐藏阴影时还原编辑框
            replyMode = 1;
            discussEt.setHint("回复" + targetUserName + "：");
        }
    }

    /**
     * Fills the header from the loaded item and replaces the reply list. A non-numeric like value
     * makes parseInt throw; the exception is caught and likeCount and the like text keep their old
     * values. For example, "1500" shows "999+" and "42" shows "42".
     */
    private void bindDiscuss(SecondaryDiscussList dataBean) {
        // 绑定点赞状态
        this.liked = dataBean.liked;
        updateLikeState();

        // 用户头像
        String headUrl = dataBean.userHead;
        ImageLoader.loadImageSized(this, headIv, headUrl, R.drawable.module_news_placeholder_discuss_user, R.drawable.module_news_placeholder_discuss_user, true);

        // 用户名
        targetUserName = dataBean.userName;
        nameTv.setText(targetUserName);

        // 评论时间
        timeTv.setText(dataBean.commentDate);

        // 评论内容
        contentTv.setText(dataBean.comment);

        // 设置编辑框回复对象
        discussEt.setHint("回复" + targetUserName + "：");

        // 点赞数量
        try {
            String likeCountStr = dataBean.like;
            this.likeCount = Integer.parseInt(likeCountStr);
            if (likeCount > 999) {
                zanTv.setText("999+");
            } else {
                zanTv.setText(likeCountStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        discussList = dataBean.cmts;
        // A null or empty list skips the adapter update, so rows already shown from an earlier
        // load stay on screen.
        if (discussList != null && discussList.size() > 0) {
            refreshCommentList();
        }
    }

    /**
     * 评论列表刷新
     */
    private void refreshCommentList() {
        // The adapter is created once, with this activity as its ReplyInfoListener. Later calls
        // swap in the list and redraw every row.
        if (adapter == null) {
            adapter = new SecondaryDiscussAdapter(SecondaryDiscussActivity.this, discussList, SecondaryDiscussActivity.this);
            recylerView.setAdapter(adapter);
        } else {
            adapter.setDiscussList(discussList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 评论上传成功，新增显示评论
     * @param commentId 新评论的 id
     */
    private void appendComment(String commentId) {
        // The text is read before the field is cleared, and the new row is built locally instead
        // of reloading from the server.
        String commentStr = discussEt.getText().toString();
        discussEt.setText("");
        SecondaryDiscussInfo secondaryDiscussInfo = new SecondaryDiscussInfo();
        secondaryDiscussInfo.id = commentId;
        secondaryDiscussInfo.comment = commentStr;
        secondaryDiscussInfo.userId = UserSession.getUserId();
        secondaryDiscussInfo.userName = UserSession.getNickName();
        // 评论类型
        secondaryDiscussInfo.type = "" + replyMode;
        if(replyMode == 1) {
            secondaryDiscussInfo.replyId = commentCid;
            secondaryDiscussInfo.replyName = nameTv.getText().toString();
        } else {
            secondaryDiscussInfo.replyId = replyTarget.id;
            secondaryDiscussInfo.replyName = replyTarget.userName;
        }
        // 评论日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        String dateStr = simpleDateFormat.format(new Date());
        secondaryDiscussInfo.commentDate = dateStr;
        if(discussList == null) {
            discussList = new ArrayList<>();
        }
        discussList.add(secondaryDiscussInfo);
        refreshCommentList();
        // Scrolls to the row just appended at the end.
        recylerView.scrollToPosition(discussList.size() - 1);
        // 隐藏软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(discussEt);
            }
        }, 50L);
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // Sends the current user id with the request, so a reload through refresh(), for example
        // after login, returns data for that user.
        ApiClient.getInstance().create(NewsApi.class)
                .getStarDynComments(UserSession.getUserId(), commentDid, commentCid, commentType)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(this, true) {
                    @Override
                    public void onSuccess(Object data) {
                        handleComments((ArrayList<SecondaryDiscussList>) data);
                    }

                    public void handleComments(ArrayList<SecondaryDiscussList> datas) {
                        // A destroyed screen, a null result or an empty result is ignored. Only
                        // the first list item is used.
                        if (SecondaryDiscussActivity.this.isDestroyed || datas == null || datas.size() < 1) {
                            return;
                        }

                        SecondaryDiscussList dataBean = datas.get(0);
                        bindDiscuss(dataBean);
                    }
                });
    }

    /**
     * 发送评论
     *
     * @param cid 评论 id
     * @param userId 被评论人 id
     * @param userName 被评论人昵称
     * @param content 评论内容
     */
    private void sendComment(String cid, String userId, String userName, String content) {
        // replyMode is sent too, telling the server whether this is a reply to the comment itself
        // or to one of its replies.
        ApiClient.getInstance().create(NewsApi.class)
                .postComment(UserSession.getUserId(), commentDid, cid, content, userId, userName, replyMode, commentType)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(this, true) {
                    @Override
                    public void onSuccess(Object data) {
                        handleSendResult((ApiResponse<DiscussResult>) data);
                    }

                    public void handleSendResult(ApiResponse<DiscussResult> data) {
                        if (SecondaryDiscussActivity.this.isDestroyed) {
                            return;
                        }

                        if (data != null) {
                            // Success needs both the status "_0000" and a non-null data body,
                            // because that body's id becomes the id of the new row.
                            if ("_0000".equals(data.getStatus())) {
                                DiscussResult discussResult = data.getData();
                                if (discussResult != null) {
                                    // 评论成功
                                    DialogUtils.showToast("评论成功");
                                    // 标记数据已变更
                                    hasChanged = true;
                                    appendComment(discussResult.id);
                                } else {
                                    // 评论失败
                                    DialogUtils.showToast("评论失败！");
                                }
                            } else {
                                String message = data.getMessage();
                                if (TextUtils.isEmpty(message)) {
                                    // 提示文字为空时使用默认提示内容
                                    message = "评论失败！";
                                }
                                DialogUtils.showToast(message);
                            }
                        } else {
                            // 评论失败
                            DialogUtils.showToast("评论失败！");
                        }
                    }
                });
    }

    /**
     * 点赞操作
     */
    private void toggleLike() {
        // Nothing is sent unless requireLogin returns true.
        if (UserSession.requireLogin()) {
            int likeType;
            // likeType is 1 when the comment is not yet liked and 0 otherwise.
            if (TextUtils.equals("0", liked)) {
                likeType = 1;
            } else {
                likeType = 0;
            }
            ApiClient.getInstance().create(NewsApi.class)
                    .giveLike(UserSession.getUserId(), commentCid, likeType, commentType)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber(this, true) {
                        @Override
                        public void onSuccess(Object data) {
                            ApiResponse response = (ApiResponse) data;
                            handleLikeResult(response);
                        }

                        public void handleLikeResult(ApiResponse response) {
                            if (SecondaryDiscussActivity.this.isDestroyed) {
                                return;
                            }

                            if (response != null) {
                                if ("_0000".equals(response.getStatus())) {
                                    // 点赞成功
                                    DialogUtils.showToast("点赞成功！");
                                    // On success, liked flips and likeCount rises by one. For
                                    // example, 999 becomes 1000 and the text shows "999+".
                                    hasChanged = true;
                                    // 翻转点赞状态
                                    if (TextUtils.equals("0", liked)) {
                                        liked = "1";
                                    } else {
                                        liked = "0";
                                    }
                                    updateLikeState();
                                    likeCount++;
                                    if (likeCount > 999) {
                                        zanTv.setText("999+");
                                    } else {
                                        zanTv.setText("" + likeCount);
                                    }
                                } else {
                                    // 点赞失败，显示失败的原因
                                    String message = response.getMessage();
                                    // An empty server message falls back to the default failure
                                    // text, so the user always sees a toast.
                                    if (TextUtils.isEmpty(message)) {
                                        // 点赞失败的原因为空，设置默认提示内容
                                        message = "点赞失败！";
                                    }
                                    DialogUtils.showToast(message);
                                }
                            } else {
                                // 点赞失败
                                DialogUtils.showToast("点赞失败！");
                            }
                        }
                    });
        }
    }
}
