/*
 * One page of orders, plus the Evaluation type also used by EvaluationModel. Each order carries
 * ids, a price, QR code data and integer stage, type and install-state codes.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;

import java.util.List;

/**
 * 订单列表
 */
public class OrderPageModel {
    public PageModel<OrderItem> page = new PageModel<>();

    /**
     * One order; price is a float while ids and dates are strings.
     */
    public class OrderItem {
        /**订单号*/
        public String orderId;

        /**安装车牌号码*/
        public String carNum;

        /**轮胎id*/
        public String productId;

        /**支付的价格*/
        public float price;

        /**下单日期*/
        public String endTime;

        /**购买物品名称*/
        public String productName;

        /**二维码图片链接*/
        public String qr_code_img;

        /**二维码*/
        public String qr_code;

        /**订单所处阶段*/
        public int stage;

        /**订单类型*/
        public int orderType;

        /**订单渠道*/
        public String channal;


        /**1-用户已安装
         * 2-用户已预约
         * 0-用户还没安装*/
        public int userInAll;

        /**商家id*/
        public String storeId;

    }

    /**
     * Non-static inner class, so creating one directly, including from EvaluationModel's side,
     * needs an enclosing OrderPageModel instance.
     */
    public class Evaluation {
        /**评分*/
        public float evaluateStar;

        /**评论内容*/
        public String evaluateContent;

        /**评论图片*/
        public List<String> evaluateImgs;

        /**商家id*/
        public String storeId;

        /**商家名称*/
        public String storeName;
    }
}
