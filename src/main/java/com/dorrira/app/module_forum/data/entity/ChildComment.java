/*
 * Holds one reply under a comment and can turn itself into a short HTML line. It moves between
 * screens through Parcelable: writeToParcel and the Parcel constructor handle the same eight
 * fields in the same order, and CREATOR calls that constructor.
 */
package com.dorrira.app.module_forum.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 评论下的子回复
 */
public class ChildComment implements Parcelable {
    private long id;// 回复id
    private long userId;// 回复人id
    private String userName;// 回复人名称
    private String comment;// 回复内容
    private String commentDate;// 回复时间
    private long replyId;// 被回复人id
    private String replyName;// 被回复人名称
    private int state;// 状态

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The reply as HTML: the highlighted name, "回复 name：" with the name of the user answered,
     * then the text. User text is escaped so it cannot add markup.
     */
    public String getHtml() {
        // With userName A, replyName B and comment hi, this gives the coloured "A：" followed by
        // "回复 B：hi".
        return "<font color=#E84025>" + htmlText(userName) + "：</font>"
                + "回复 " + htmlText(replyName) + "：" + htmlText(comment);
    }

    private static String htmlText(String text) {
        // A null field becomes an empty string; htmlEncode turns characters such as <, >, & and
        // quotes into entities.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * No-argument constructor; fields keep their defaults, 0 and null, until set.
     */
    public ChildComment() {
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.comment);
        // writeString accepts null and readString gives null back, so unset strings survive the
        // trip.
        dest.writeString(this.commentDate);
        dest.writeLong(this.replyId);
        dest.writeString(this.replyName);
        dest.writeInt(this.state);
    }

    /**
     * Reads in writing order; a field added on one side and not the other would shift every later
     * read.
     */
    protected ChildComment(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.comment = in.readString();
        this.commentDate = in.readString();
        this.replyId = in.readLong();
        this.replyName = in.readString();
        this.state = in.readInt();
    }

    /**
     * Lets Android rebuild a ChildComment, or an array of them, from a Parcel; Parcelable requires
     * this public static CREATOR field.
     */
    public static final Creator<ChildComment> CREATOR = new Creator<ChildComment>() {
        @Override
        public ChildComment createFromParcel(Parcel source) {
            return new ChildComment(source);
        }

        @Override
        public ChildComment[] newArray(int size) {
            return new ChildComment[size];
        }
    };
}
