/*
 * Holds the server endpoint URLs the app calls. Most are BASEHOST plus a PHP script path, with an
 * op query parameter choosing the action where one script serves several. The rest are full
 * literals, including HTML pages under AutomobileMarket.
 */
package com.welsaro.automarket.user.app.http.api;

public class Config {
    // 网  址
    public static final String BASEHOST = "https://server.shopapp.example";

    // 主   页
    public static final String HOME_INFO = "https://server.shopapp.example/app/home.php";
    /**
     * Written as a full literal, so it does not follow changes to BASEHOST. The same holds for
     * HOME_INFO, tellSellerToSureOrder, AICHE_4s and the HTML page constants.
     */
    public static final String FIND = "http://server.shopapp.example/app/find.php";


    /**
     * Holds the same value as BASEHOST but is a separate literal, so the two must be edited
     * together; BASEHOST_details is another copy.
     */
    public static final String DomainName = "https://server.shopapp.example";

    // 发送验证码
    public static final String SEND_YZM = BASEHOST + "/app/user/index.php?op=sendSecurityCode";
    //获取车辆信息
    public static final String CAR_GET = BASEHOST + "/app/user/index.php?op=getCarNum";
    //绑定车辆
    public static final String CAR_BIND = BASEHOST + "/app/user/index.php?op=lockCar";

    //用户登录
    public static final String LOGIN = BASEHOST + "/app/user/index.php?op=appLogin";

    /**
     * The bbs actions go through main.php with an op value, while FINE_POST_PAGE points at
     * bbs/index.php.
     */
    public static final String FIND_POSTS_GOOD = BASEHOST + "/app/bbs/main.php?op=goodPost";//点赞

    public static final String FIND_POSTS_SIGNUP = BASEHOST + "/app/bbs/main.php?op=joinActivity";//活动报名

    public static final String FIND_NO_THANKS = BASEHOST + "/app/shop/thank.php";//服务感谢


    //用户资料界面
    public static final String MINE_GET_USEINFO = BASEHOST + "/app/user/index.php?op=userInfo";

    //头像昵称修改
    public static final String MINE_UPDATE_MINEINFO = BASEHOST + "/app/user/index.php?op=fillUserInfo";


    /**
     * MINE_ORDER_PAGE, MINE_BAG_PAGE and MINE_COLLECT_PAGE name a script with no op parameter.
     */
    public static final String MINE_ORDER_PAGE = BASEHOST + "/app/shop/order.php";

    public static final String MINE_BAG_PAGE = BASEHOST + "/app/user/money.php";

    public static final String MINE_COLLECT_PAGE = BASEHOST + "/app/collect.php";

    /**
     * Order comments go through deal.php, the same script as HOME_CREATE_ORDER and PAY_ONLINE,
     * with each action picked by its op value.
     */
    public static final String MINE_ORDER_EVAL = BASEHOST + "/app/shop/deal.php?op=orderComment";
    public static final String MINE_THANKS_SELLER = BASEHOST + "/app/shop/main.php?op=thankstore";


    public static final String FINE_RANK = BASEHOST + "/app/shop/rank.php";

    public static final String FINE_POST_PAGE = BASEHOST + "/app/bbs/index.php";

    /**
     * Read and write pair for the user's car info, both on user/index.php with different op
     * values.
     */
    public static final String AICHE_GET_CARINFO = BASEHOST + "/app/user/index.php?op=getMyCarInfo";

    public static final String AICHE_UPATE_CARINFO = BASEHOST + "/app/user/index.php?op=fillMyCarInfo";

    public static final String BASEHOST_details = "https://server.shopapp.example";

    /**
     * Two separate detail pages, chosen by picking the isact or the notact constant; neither is
     * built from BASEHOST.
     */
    public static final String Post_Deatails_isact = "https://server.shopapp.example/AutomobileMarket/eventsinfo.html";
    public static final String Post_Deatails_notact = "https://server.shopapp.example/AutomobileMarket/postinfo.html";

    //团购

    public static final String ticket_buy = BASEHOST + "/app/user/discount.php";

    // 分享邀 请码
    public static final String sharePage = BASEHOST + "/app/user/invite.php";


    //门店页面

    public static final String HOME_STORE_PAGE = BASEHOST + "/app/shop/index.php";

    //帮我找车

    public static final String HOME_HELP_ME = BASEHOST + "/app/user/index.php?op=helpme";
    public static final String MINE_TICKET_PAGE = BASEHOST + "/app/shop/ticket.php";

    //门店详情地址

    public static final String HOME_STORE_DETAILS = "https://server.shopapp.example/AutomobileMarket/shopinfo.html";

    public static final String HOME_AREA_INCITY = BASEHOST + "/app/shop/main.php?op=getArea";

    public static final String bindShareCode = BASEHOST+"/app/user/index.php?op=bindShareCode";

    public static final String HOME_CREATE_ORDER = BASEHOST + "/app/shop/deal.php?op=toOrder";

    //产品页面

    public static final String HOME_PRODUCT_DETAILS = "https://server.shopapp.example/AutomobileMarket/product.html";
    /**
     * The two payment endpoints live in different scripts: shop/deal.php for PAY_ONLINE and
     * order/main.php for PAY_AREEGE.
     */
    public static final String PAY_ONLINE = BASEHOST + "/app/shop/deal.php?op=onlinePayForWeChat";
    public static final String PAY_AREEGE = BASEHOST + "/app/order/main.php?op=agreePayForWeChat";
    public static final String tellSellerToSureOrder = "https://server.shopapp.example/app/order/main.php?op=tellSellerToSureOrder";

    public static final String AICHE_4s = "https://server.shopapp.example/app/4s.php";
    /**
     * ORDER_DETAILS_f points to the nonstandard order page and ORDER_DETAILS_b to the standard
     * one.
     */
    public static final String  ORDER_DETAILS_f = "https://server.shopapp.example/AutomobileMarket/nonstandardorder.html";
    public static final String  ORDER_DETAILS_b= "https://server.shopapp.example/AutomobileMarket/standardorder.html";

}
