/*
 * Holds one short-video list item as delivered by the server, shown in the sample below, with
 * every value, counts and timestamps included, kept as a String. Callers that need numbers must
 * parse them themselves and handle null or non-numeric text. The object can be passed between
 * Android components as a Parcel. The protected Parcel constructor reads the strings in the same
 * order writeToParcel writes them, so the two lists must stay aligned.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideo4Bean implements Parcelable {
    /**
     * "update_time":"0",
     * "id":"45584",
     * "publishTime":"07-17 14:54",
     * "title":"特特特特特特特特特特特特特特特特特特特特",
     * "share_num":"3",
     * "creator":"",
     * "sortId":"16939",
     * "brief":"测试简介",
     * "click_num":"1",
     * "userName":"示例用户",
     * "praiseNum":"1",
     * "indexPic":"http://media.example/pic/sample.gif",
     * "columnName":"小视频",
     * "isPraise":"0",
     * "commentNum":"2",
     * "itemType":"4",
     * "VideoIndexPic":"http://media.example/pic/sample.gif",
     * "ratioWidth":"4",
     * "ratioHeight":"3",
     * "publish_time_stamp":"1500274485",
     * "VideoUrl":"http://video.example/video/sample.mp4",
     * "content_url":"http://www.content.example/video?vid=45584",
     */
    private String update_time;
    /**
     * The id stays text, for example "45584" in the sample, so callers compare it with equals
     * rather than ==.
     */
    private String id;
    /**
     * Already formatted for display, such as "07-17 14:54", so it carries no year and is not meant
     * for sorting; the separate publish_time_stamp field holds the sortable form.
     */
    private String publishTime;
    private String title;
    private String share_num;
    private String creator;
    private String sortId;
    private String brief;
    /**
     * Counters such as click_num, praiseNum, commentNum and share_num arrive as text like "3".
     * Integer.parseInt on a null or empty value throws, so callers must guard before doing any
     * arithmetic.
     */
    private String click_num;
    private String userName;
    private String praiseNum;
    private String indexPic;
    private String columnName;
    /**
     * A text flag, "0" in the sample, so checks must compare strings rather than read a boolean.
     */
    private String isPraise;
    private String commentNum;
    private String videoIndexPic;
    /**
     * Width and height of the display ratio as text. Parsing the sample values "4" and "3" gives a
     * width-to-height ratio of about 1.33, which a layout could use to size the video frame.
     */
    private String ratioWidth;
    private String ratioHeight;
    /**
     * A digit string such as "1500274485", kept as text; nothing in this class converts it to a
     * number or a date.
     */
    private String publish_time_stamp;
    private String videoUrl;
    private String contentUrl;

    /**
     * The empty constructor lets a JSON library or caller create the bean first and then fill it
     * through the setters.
     */
    public ShortVideo4Bean() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getPublish_time_stamp() {
        return publish_time_stamp;
    }

    public void setPublish_time_stamp(String publish_time_stamp) {
        this.publish_time_stamp = publish_time_stamp;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns the raw flag text exactly as stored, without converting it to true or false.
     */
    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getVideoIndexPic() {
        return videoIndexPic;
    }

    public void setVideoIndexPic(String videoIndexPic) {
        this.videoIndexPic = videoIndexPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the ratio as stored text; it can be null when the field was never set.
     */
    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Returning 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 20 strings in a fixed order that differs from the field declaration order. The Parcel
     * constructor depends on exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userName);
        dest.writeString(this.creator);
        dest.writeString(this.title);
        dest.writeString(this.brief);
        dest.writeString(this.publishTime);
        dest.writeString(this.sortId);
        dest.writeString(this.columnName);
        dest.writeString(this.isPraise);
        dest.writeString(this.praiseNum);
        dest.writeString(this.commentNum);
        dest.writeString(this.share_num);
        dest.writeString(this.indexPic);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoIndexPic);
        dest.writeString(this.ratioWidth);
        dest.writeString(this.ratioHeight);
        dest.writeString(this.contentUrl);
        dest.writeString(this.publish_time_stamp);
        dest.writeString(this.click_num);
    }

    /**
     * Reads the strings back in the order writeToParcel used. Any mismatch shifts every later
     * value into the wrong field, for example putting the title into creator. Being protected, it
     * can be reached from subclasses as well as through CREATOR.
     */
    protected ShortVideo4Bean(Parcel in) {
        this.id = in.readString();
        this.userName = in.readString();
        this.creator = in.readString();
        this.title = in.readString();
        this.brief = in.readString();
        this.publishTime = in.readString();
        this.sortId = in.readString();
        this.columnName = in.readString();
        this.isPraise = in.readString();
        this.praiseNum = in.readString();
        this.commentNum = in.readString();
        this.share_num = in.readString();
        this.indexPic = in.readString();
        this.videoUrl = in.readString();
        this.videoIndexPic = in.readString();
        this.ratioWidth = in.readString();
        this.ratioHeight = in.readString();
        this.contentUrl = in.readString();
        this.publish_time_stamp = in.readString();
        this.click_num = in.readString();
    }

    /**
     * Android looks up this static field to rebuild the bean from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ShortVideo4Bean> CREATOR = new Parcelable.Creator<ShortVideo4Bean>() {
        @Override
        public ShortVideo4Bean createFromParcel(Parcel source) {
            return new ShortVideo4Bean(source);
        }

        @Override
        public ShortVideo4Bean[] newArray(int size) {
            return new ShortVideo4Bean[size];
        }
    };
}
