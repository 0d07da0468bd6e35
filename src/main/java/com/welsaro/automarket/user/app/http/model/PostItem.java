package com.welsaro.automarket.user.app.http.model;

/**
 * 帖子数据
 */
public class PostItem {
    /**
     * The counts below are strings; parse them before any arithmetic or comparison.
     */
    public String postId;

    /**帖子标题*/
    public String title;

    /**帖子图片地址*/
    public String imgUrl;

    /**帖子评论条数*/
    public String commemtNum;

    /**帖子点赞条数*/
    public String praiseNum;

    /**帖子请求地址*/
    public String detailUrl;

    /**是否是活动帖  1:是, 其他不是*/
    public int isActiviy;

    /**活动时间*/
    public String activityTime;

    /**参加活动的人数*/
    public String activityJoinCount;

    /**所在城市的id*/
    public String activityCity;
}
