/*
 * Two-level area list: each Parent carries a param name and its Son entries, and both levels have
 * a checked flag defaulting to false.
 */
package com.welsaro.automarket.user.app.http.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * 附近列表数据
 */
public class AreaListModel implements Serializable {
    /**
     * Not pre-initialised, unlike most list fields here, so it is null until assigned.
     */
    public List<Parent> list;

    public class Parent implements Serializable {
        public String parent;
        public String paramName;
        public boolean checked;
        public List<Son> son;
    }

    public class Son implements Serializable {
        public String id;
        public String name;
        public boolean checked;
    }
}
