/*
 * One page of PostItem entries; page starts as an empty PageModel rather than null.
 */
package com.welsaro.automarket.user.app.http.model.find;

import com.welsaro.automarket.user.app.http.model.PageModel;
import com.welsaro.automarket.user.app.http.model.PostItem;

public class PostPageModel {
    public PageModel<PostItem> page = new PageModel<>();
}
