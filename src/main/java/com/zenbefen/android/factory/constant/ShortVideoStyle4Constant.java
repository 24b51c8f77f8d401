/*
 * Holds string keys for passing short-video data such as video and image paths, user and column
 * ids and edit results. It also holds isHiddenCollection, a static Boolean that stays null until
 * something assigns it.
 */
package com.zenbefen.android.factory.constant;

public class ShortVideoStyle4Constant {
    public static final String REFRESH_AFTER_DEL_VIDEO = "refreshAfterDelVideo";
    public static final String EDIT_SUCCESS = "editSuccess";
    public static final String EDIT_FINISH ="EDIT_FINISH" ;
    public static final String VIDEO_PATH ="VIDEO_PATH" ;
    public static final String TITLE_MY_SHORT_VIDEO = "title_my_short_video"; //我的短视频标题
    public static final String USER_ID = "userId";
    public static final String COLUMN_ID = "column_id";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static Boolean isHiddenCollection;//是否隐藏收藏
}
