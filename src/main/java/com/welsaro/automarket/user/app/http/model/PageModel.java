/*
 * Generic wrapper for one page of items of type T, with paging counters; most page models here
 * nest it.
 */
package com.welsaro.automarket.user.app.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页信息model
 */
public class PageModel<T> implements Serializable {
    public int pageIndex;
    public int totalPage;
    public int maxresult;
    public int pageSize;
    public List<T> list;
}
