/*
 * Discovery data: a post list and two store rankings. All three lists start empty rather than
 * null.
 */
package com.welsaro.automarket.user.app.http.model.find;

import java.util.ArrayList;
import java.util.List;

public class FindModel {
    public List<Post> postList = new ArrayList<>();

    public List<IndustryRank> rank1 = new ArrayList<>();

    public List<ThankRank> rank2 = new ArrayList<>();


    /**
     * Static nested classes, so instances need no enclosing FindModel.
     */
    public static class Post {
        public String postId;
        public int isActivity;
        public String imgUrl;

    }
    
    public static class IndustryRank {
        public String storeName;
        public String storeId;
        public String imgUrl;
        public String score;
    }

    /**
     * Same fields as IndustryRank plus thankCount; counts and scores are strings here.
     */
    public static class ThankRank {
        public String storeName;
        public String storeId;
        public String thankCount;
        public String imgUrl;
        public String score;
    }
}
