/*
 * Holds one forum post for list and detail screens and travels between them as a Parcelable. The
 * parcel format is thirteen fields in declaration order; writeToParcel and the Parcel constructor
 * must stay in step, and CREATOR rebuilds through that constructor. Only some fields have setters;
 * the like state and count among them can be changed on the object after it is loaded.
 */
package com.dorrira.app.module_forum.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrira.app.module_forum.data.ForumRepository;

/**
 * 帖子信息
 */
public class PostGroup implements Parcelable {
    private long id;// 帖子id
    private String title;// 帖子标题
    private String content;// 帖子内容
    private String image;// 图片地址，逗号分隔
    private String createDate;// 发帖时间
    private String url;// 帖子详情页地址
    private String headImage;// 发帖人头像
    private String userName;// 发帖人名称
    private String moduleName;// 版块名称
    private boolean isMy;// 是否为当前用户的帖子
    /**
     * A string, not a boolean: "1" means liked, so read it with equals.
     */
    private String liked;// 点赞状态，"1" 为已点赞
    private int likes;// 点赞数量
    private int comments;// 评论数量

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String[] getImages() {
        // Hands the comma-separated image field to ForumRepository.splitIds and returns its
        // result.
        return ForumRepository.splitIds(image);
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isMy() {
        return isMy;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    /**
     * No-argument constructor; fields keep 0, false or null until set.
     */
    public PostGroup() {
    }

    @Override
    public int describeContents() {
        // 0: nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly.
        dest.writeLong(this.id);
        // writeString takes null, so title and the other strings may be unset.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image);
        dest.writeString(this.createDate);
        dest.writeString(this.url);
        dest.writeString(this.headImage);
        dest.writeString(this.userName);
        dest.writeString(this.moduleName);
        // isMy goes as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isMy ? (byte) 1 : (byte) 0);
        dest.writeString(this.liked);
        dest.writeInt(this.likes);
        dest.writeInt(this.comments);
    }

    /**
     * Reads in the same order as writeToParcel; reading a long where a string was written would
     * misread every later field.
     */
    protected PostGroup(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.createDate = in.readString();
        this.url = in.readString();
        this.headImage = in.readString();
        this.userName = in.readString();
        this.moduleName = in.readString();
        // Any non-zero byte reads back as true.
        this.isMy = in.readByte() != 0;
        this.liked = in.readString();
        this.likes = in.readInt();
        this.comments = in.readInt();
    }

    /**
     * Public static field that Android uses to create PostGroup objects and arrays from a Parcel.
     */
    public static final Creator<PostGroup> CREATOR = new Creator<PostGroup>() {
        @Override
        public PostGroup createFromParcel(Parcel source) {
            return new PostGroup(source);
        }

        @Override
        public PostGroup[] newArray(int size) {
            return new PostGroup[size];
        }
    };
}
