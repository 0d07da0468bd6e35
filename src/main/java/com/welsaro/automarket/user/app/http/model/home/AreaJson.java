/*
 * One selected area; strings start empty and param_key starts as nearby.
 */
package com.welsaro.automarket.user.app.http.model.home;

/**
 * 已选区域json列表
 */
public class AreaJson {

    public String name_parent = "";
    public String name_son = "";
    public String param_key = "nearby";
    public String param_value = "";
}
