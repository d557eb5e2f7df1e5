/*
 * Carries one comment on a post with its author, like state, media ids and a preview list of child
 * replies, and can be passed through Parcel. Besides plain accessors it derives values for
 * display: whether the text is the deletion marker, the split media id array, and an HTML fragment
 * listing the reply previews with an optional line showing the full reply count.
 */
package com.dorrira.app.module_forum.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorrira.app.module_forum.data.ForumRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论信息
 */
public class PostComment implements Parcelable {
    private long id;// 评论id
    private String phone; // 用户电话
    private String commentDate; // 评论时间
    private int liked; // 评论点赞状态
    private long userId; // 用户id
    private int sum; // 该评论子回复数量
    private String userName; // 用户名称
    private int like; // 点赞数量
    private String comment; // 评论内容
    private String userHead; // 用户头像
    private String image; // 媒体资源id
    /**
     * Only a preview of the replies; sum can be larger than this list's size.
     */
    private List<ChildComment> cmts;// 子回复列表
    private boolean isHot; // 是否为热评
    private String type;// 类型

    public boolean isDeleted() {
        // Deletion is detected only by the text equalling this exact marker; the empty check makes
        // a null comment count as not deleted.
        return !TextUtils.isEmpty(comment) && comment.equals("此评论已被删除");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public boolean isLiked() {
        // Only 1 means liked; getLiked returns the raw number.
        return liked == 1;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String[] getImages(){
        // Splitting the stored id string is left to ForumRepository.splitIds.
        return ForumRepository.splitIds(image);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ChildComment> getCmts() {
        return cmts;
    }

    public void setCmts(List<ChildComment> cmts) {
        this.cmts = cmts;
    }

    /**
     * Returns null when there are no replies, otherwise one entry per reply: the reply author in
     * red, then a reply-to name when needed, then the reply text.
     */
    public String getCmtsHtml(){
        String result;
        if (cmts == null || cmts.size()==0){
            result = null;
        }else {
            StringBuilder builder = new StringBuilder();
            for (int i=0;i<cmts.size();i++){
                builder.append("<font color=#E84025>").append(htmlText(cmts.get(i).getUserName())+"：").append("</font>");
                // Replies whose target id equals this comment's author id get no reply-to prefix.
                if (userId != cmts.get(i).getReplyId()){
                    builder.append("回复 ").append(htmlText(cmts.get(i).getReplyName())).append("：");
                }
                builder.append(htmlText(cmts.get(i).getComment()));
                // The separator goes only between entries, so no trailing <br/> follows the last
                // reply.
                if (i != cmts.size()-1) builder.append("<br/>");
            }
            // A blue summary line is added when the count exceeds the previews, e.g. sum 5 with 3
            // previews appends 共5条回复>; a sum equal to the list size adds nothing.
            if (sum > cmts.size()){
                builder.append("<br/>");
                builder.append("<font color=#2063D1>").append("共"+sum+"条回复>").append("</font>");
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Names and text are HTML-escaped before being wrapped in font tags, so a < in a comment
     * cannot open markup; null passes through unchanged.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PostComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor field for field.
        dest.writeLong(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.commentDate);
        dest.writeInt(this.liked);
        dest.writeLong(this.userId);
        dest.writeInt(this.sum);
        dest.writeString(this.userName);
        dest.writeInt(this.like);
        dest.writeString(this.comment);
        dest.writeString(this.userHead);
        dest.writeString(this.image);
        dest.writeList(this.cmts);
        // The boolean travels as one byte, 1 for true, and is read back as true for any non-zero
        // value.
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
    }

    protected PostComment(Parcel in) {
        this.id = in.readLong();
        this.phone = in.readString();
        this.commentDate = in.readString();
        this.liked = in.readInt();
        this.userId = in.readLong();
        this.sum = in.readInt();
        this.userName = in.readString();
        this.like = in.readInt();
        this.comment = in.readString();
        this.userHead = in.readString();
        this.image = in.readString();
        // A fresh list is created as readList's target, so an unparcelled comment always has a
        // non-null cmts, possibly empty.
        this.cmts = new ArrayList<>();
        in.readList(this.cmts, ChildComment.class.getClassLoader());
        this.isHot = in.readByte() != 0;
        this.type = in.readString();
    }

    public static final Creator<PostComment> CREATOR = new Creator<PostComment>() {
        @Override
        public PostComment createFromParcel(Parcel source) {
            return new PostComment(source);
        }

        @Override
        public PostComment[] newArray(int size) {
            return new PostComment[size];
        }
    };
}
