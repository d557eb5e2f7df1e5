/*
 * Shows every comment on one status, lets the user post a comment and like comments, and tells its
 * caller whether anything changed. start passes the status id and comment type as extras. initData
 * reads them, styles the input box, sets up the list and then calls loadComments, which either
 * fills the adapter or shows an empty state. Posting a comment, liking one, or getting RESULT_OK
 * back from the reply screen sets hasChanged, and finish then returns RESULT_OK. Posting and
 * replies also reload the list without the loading animation, and every network callback stops
 * early once the activity is destroyed.
 */
package com.dorrira.app.module_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.adapter.WebCommentAdapter;
import com.dorrira.app.module_news.api.NewsApi;
import com.dorrira.app.module_news.bean.DiscussResult;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.listener.CommentActionListener;

import java.util.ArrayList;

public class StatusCommentActivity extends BaseTitleBarActivity implements CommentActionListener {

  @BindView(R2.id.recyler_view)
  DefRecylerView recylerView;
  @BindView(R2.id.status_view)
  StatusView statusView;
  @BindView(R2.id.discuss_et)
  EditText discussEt;
  @BindView(R2.id.discuss_layout)
  LinearLayout discussLayout;

  private final int firstPage = 1;
  /**
   * Created on the first non-empty load and reused after that; toggleLike uses it to redraw a
   * single row.
   */
  private WebCommentAdapter adapter = null;
  private ArrayList<SecondaryDiscussList> discussList = null;
  private String statusId = null;
  private String commentType = null;
  private String content = null;
  /**
   * Set after a successful post, a successful like, or an OK result from the reply screen; read
   * only in finish.
   */
  private boolean hasChanged = false;

  /**
   * The caller receives the result through its own onActivityResult with the given request code,
   * and the result is RESULT_OK only if hasChanged is true when the screen finishes.
   */
  public static void start(Activity activity, int code, String statusId, String commentType) {
    Intent intent = new Intent(activity, StatusCommentActivity.class);
    intent.putExtra("status_id", statusId);
    intent.putExtra("comment_type", commentType);
    activity.startActivityForResult(intent, code);
  }

  @Override
  public int getLayoutId() {
    return R.layout.module_news_activity_status_comment;
  }

  @Override
  public void initViews() {
    // The title is fixed text ("More comments") and does not depend on the extras.
    setTitle("更多评论");
  }

  @Override
  public void initData() {
    //bg
    com.dorvoro.shapeutils.DevShapeUtils.shape(0)
            .setCornerRadius(5.0F)
            .setSolidColor("#FFF2F2F2")
            .applyTo(discussEt);
    // Must run before loadComments, because the request reads the statusId and commentType fields
    // that are filled here from the intent.
    initTitleBar();
    //1、bind event
    bindLeftClick();
    //2、recylerView
    DefLinearLayoutManager linearLayoutManager = new DefLinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recylerView.setLayoutManager(linearLayoutManager);
    //3、load data
    loadComments(true);
  }

  /**
   * Reads the two extras written by start; a missing extra leaves its field null.
   */
  private void initTitleBar() {
    statusId = getIntent().getStringExtra("status_id");
    commentType = getIntent().getStringExtra("comment_type");
  }

  private void bindLeftClick() {
    // Makes Enter in the input box post the comment through the key listener below.
    discussEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
    discussEt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    discussEt.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-up of Enter sends, so one press of Enter gives one send and not two;
        // returning true consumes the event.
        if (view.getId() == R.id.discuss_et
                && keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
          sendComment();
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the code that onCommentClick passes to SecondaryDiscussActivity.start, so
    // only an OK result from that screen that carries data reloads the list, with no loading
    // animation.
    if (data != null
            && requestCode == 1
            && resultCode == Activity.RESULT_OK) {
      hasChanged = true;
      loadComments(false);
    }
  }

  @Override
  public void finish() {
    if (hasChanged) {
      // The result carries no extras; only the RESULT_OK code signals that comments changed.
      setResult(Activity.RESULT_OK, new Intent());
    }
    super.finish();
  }

  /**
   * 点击评论或回复
   *
   * @param secondaryDiscussList 评论或回复
   */
  @Override
  public void onCommentClick(SecondaryDiscussList secondaryDiscussList) {
    // Opens the reply screen with request code 1, which onActivityResult uses to recognise its
    // result.
    SecondaryDiscussActivity.start(this, 1,
            secondaryDiscussList.userId,
            statusId,
            secondaryDiscussList.id,
            secondaryDiscussList.commentType);
  }

  /**
   * 点赞或取消点赞
   *
   * @param secondaryDiscussList 评论或回复
   */
  @Override
  public void onCommentClickAt(SecondaryDiscussList secondaryDiscussList, int position) {
    //赞
    if (UserSession.requireLogin()) {
      // Only an entry whose liked field is "0" reaches toggleLike; any other value, or
      // requireLogin returning false, makes the click do nothing.
      if (TextUtils.equals("0", secondaryDiscussList.liked)) {
        toggleLike(secondaryDiscussList, position);
      }
    }
  }

  /**
   * 刷新列表
   */
  private void refreshList() {
    //列表
    statusView.hideStatus(recylerView);
    // The adapter is built once; later loads hand it the new list and redraw all rows.
    if (adapter == null) {
      adapter = new WebCommentAdapter(this, discussList, this);
      recylerView.setAdapter(adapter);
    } else {
      adapter.setCommentList(discussList);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * 显示无内容状态
   */
  private void showEmptyState() {
    // A null callback is passed, so the empty state has no retry action.
    statusView.showStatus(recylerView, R.drawable.lib_status_no_data, R.string.no_data, null);
  }

  /**
   * 0、获取评论列表
   *
   * @param showLoading 是否显示加载动画
   */
  private void loadComments(boolean showLoading) {
    // The request sends the current user id with statusId and commentType, and showLoading goes to
    // ApiSubscriber to choose whether a loading animation is shown.
    ApiClient.getInstance()
            .create(NewsApi.class)
            .getStarDynCommentsAll(UserSession.getUserId(), statusId, commentType)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(new ApiSubscriber(this, showLoading) {
              @Override
              public void onSuccess(Object result) {
                handleResponse((ApiResponse) result);
              }

              public void handleResponse(ApiResponse<ArrayList<SecondaryDiscussList>> response) {
                // Drops the response if the activity was destroyed before the response arrived.
                if (isDestroyed) {
                  return;
                }
                if (response != null) {
                  discussList = response.getData();
                  // A null response, null data and an empty list all lead to the empty state
                  // rather than an adapter refresh.
                  if (discussList != null && discussList.size() > 0) {
                    refreshList();
                  } else {
                    showEmptyState();
                  }
                } else {
                  showEmptyState();
                }
              }

              @Override
              public void onNetworkError(NetworkError error) {
                // A network error shows the same empty state as an empty result, with no retry.
                showEmptyState();
              }
            });
  }

  /**
   * 1、发布评论
   */
  private void sendComment() {
    if (UserSession.requireLogin()) {
      // TextUtils.isEmpty only rejects null or zero length, so text made only of spaces is still
      // posted.
      content = discussEt.getText().toString();
      if (TextUtils.isEmpty(content)) {
        DialogUtils.showToast("请输入评论内容！");
        return;
      }
      ApiClient.getInstance()
              .create(NewsApi.class)
              .postComment(UserSession.getUserId(), statusId, null, content, null, null, 0, commentType)
              .compose(SchedulerUtils.applySchedulers())
              .subscribe(new ApiSubscriber(this, true) {
                @Override
                public void onSuccess(Object result) {
                  handleResponse((ApiResponse) result);
                }

                public void handleResponse(ApiResponse<DiscussResult> response) {
                  if (isDestroyed) {
                    return;
                  }
                  if (response != null) {
                    // The status string "_0000" counts as success. On success the input box is
                    // cleared and the list reloads without the loading animation, so the new
                    // comment appears.
                    if ("_0000".equals(response.getStatus())) {
                      DialogUtils.showToast("评论成功");
                      hasChanged = true;
                      discussEt.setText("");
                      loadComments(false);
                    } else {
                      String msg = response.getMessage();
                      // Falls back to a fixed failure text when the server message is empty.
                      DialogUtils.showToast(TextUtils.isEmpty(msg) ? "评论失败！" : msg);
                    }
                  } else {
                    DialogUtils.showToast("评论失败！");
                  }
                }
              });
    }
  }

  /**
   * 赞或取消赞
   *
   * @param discuss  评论
   */
  private void toggleLike(final SecondaryDiscussList discuss, final int position) {
    // Example: liked "0" gives isZan 1; any other value gives 0.
    int isZan = TextUtils.equals("0", discuss.liked) ? 1 : 0;
    ApiClient.getInstance()
            .create(NewsApi.class)
            .giveLike(UserSession.getUserId(), discuss.id, isZan, discuss.commentType)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(new ApiSubscriber(this, true) {
              @Override
              public void onSuccess(Object result) {
                handleResponse((ApiResponse) result);
              }
              public void handleResponse(ApiResponse response) {
                if (isDestroyed) {
                  return;
                }
                if (response != null) {
                  if ("_0000".equals(response.getStatus())) {
                    DialogUtils.showToast("点赞成功！");
                    hasChanged = true;
                    //置反
                    if (TextUtils.equals("0", discuss.liked)) {
                      discuss.liked = "1";
                    } else {
                      discuss.liked = "0";
                    }
                    //+1
                    int oldCount = Integer.parseInt(discuss.like);
                    ++oldCount;
                    if (oldCount > 999) {
                      discuss.like = "999+";
                    } else {
                      discuss.like = oldCount + "";
                    }
                    if (adapter != null) {
                      // Redraws only the clicked row, using the position that came with the click.
                      adapter.notifyItemChanged(position);
                    }
                  } else {
                    String msg = response.getMessage();
                    DialogUtils.showToast(TextUtils.isEmpty(msg) ? "点赞失败！" : msg);
                  }
                } else {
                  DialogUtils.showToast("点赞失败！");
                }
              }
            });
  }
}
