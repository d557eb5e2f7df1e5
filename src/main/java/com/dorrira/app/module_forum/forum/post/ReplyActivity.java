/*
 * Screen for replying inside a post's comment thread. The two `start` overloads choose type 1 to
 * reply to a top-level `PostComment` or type 2 to reply to a `ChildComment`, passing the target
 * user and comment id as extras. `initData` reads those back and sets the hint. On send the text
 * and ids go to `replyComment`. If a comment id comes back, the screen builds a local
 * `ChildComment` for the new reply, broadcasts it with type 3 on "com.dorrira.app.FORUM" so a
 * listener can show it without reloading, and finishes.
 */
package com.dorrira.app.module_forum.forum.post;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.data.ForumRepository;
import com.dorrira.app.module_forum.data.entity.ChildComment;
import com.dorrira.app.module_forum.data.entity.CommentId;
import com.dorrira.app.module_forum.data.entity.PostComment;

public class ReplyActivity extends BaseTitleBarActivity {
    private long postId;
    /**
     * 1 for a reply to a top-level comment and 2 for a reply to a child comment; it picks the hint
     * and is sent to `replyComment`.
     */
    private int replyType;
    private long replyUserId;
    private String replyUserName;
    private long commentId;
    private EditText contentEdit;

    @Override
    public void initViews() {
        setTitle("回复");
        setRightText("发送");
        setRightClickListener(v -> {
            // Only empty text is rejected; unlike the comment screen, whitespace-only text passes.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                DialogUtils.showToast("评论内容不能为空");
                return;
            }
            ForumRepository.getInstance()
                    .replyComment(postId,replyType,contentEdit.getText().toString(),replyUserId,replyUserName,commentId)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber(this,true) {
                        @Override
                        protected void onSuccess(Object data) {
                            handleComment((CommentId)data);
                        }


                        protected void handleComment(CommentId commentId) {
                            if (!TextUtils.isEmpty(commentId.getCommentId())) {
                                ChildComment comment=new ChildComment();
                                // The returned id is a string and is parsed to a long for the
                                // local comment. The rest is filled from the session user and the
                                // reply target, with "刚刚" ("just now") as the display date in
                                // place of a server timestamp.
                                comment.setId(Long.parseLong(commentId.getCommentId()));
                                comment.setUserId(UserSession.getUserIdAsLong());
                                comment.setUserName(UserSession.getNickName());
                                comment.setComment(contentEdit.getText().toString());
                                comment.setCommentDate("刚刚");
                                comment.setReplyId(replyUserId);
                                comment.setReplyName(replyUserName);
                                comment.setState(1);
                                Intent intent = new Intent("com.dorrira.app.FORUM");
                                intent.putExtra("type", 3);
                                // The whole `ChildComment` travels as an Intent extra under
                                // "childComment", with type 3 marking a reply.
                                intent.putExtra("childComment",comment);
                                LocalBroadcastManager.getInstance(ReplyActivity.this).sendBroadcast(intent);
                                DialogUtils.showToast("发表成功");
                                ReplyActivity.this.finish();
                            }else{
                                DialogUtils.showToast("发表失败");
                            }
                        }
                    });

        });
    }

    @Override
    public void initData() {
        postId=getIntent().getLongExtra("postId",0);
        // Missing extras default to 0 or null; a type other than 1 or 2 leaves the hint from the
        // layout.
        replyType=getIntent().getIntExtra("type",0);
        replyUserId=getIntent().getLongExtra("ruid",0);
        replyUserName=getIntent().getStringExtra("rnickName");
        commentId=getIntent().getLongExtra("cid",0);
        contentEdit=findViewById(R.id.et_content);
        if (replyType==1){
            contentEdit.setHint("我也说点啥");
        }else if (replyType==2){
            // The hint names the person being replied to, taken from the "rnickName" extra.
            contentEdit.setHint("回复"+replyUserName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_forum_activity_reply;
    }

    /**
     * Replying to a top-level comment: type 1, with that comment's author and id as the target.
     */
    public static void start(Context context, long postId, PostComment postComment) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("type", 1);
        intent.putExtra("ruid", postComment.getUserId());
        intent.putExtra("rnickName", postComment.getUserName());
        intent.putExtra("cid", postComment.getId());
        context.startActivity(intent);
    }

    /**
     * Replying to a child comment: type 2, with the child comment's author and id as the target.
     */
    public static void start(Context context, long postId, ChildComment childComment) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("type", 2);
        intent.putExtra("ruid", childComment.getUserId());
        intent.putExtra("rnickName", childComment.getUserName());
        intent.putExtra("cid", childComment.getId());
        context.startActivity(intent);
    }
}
