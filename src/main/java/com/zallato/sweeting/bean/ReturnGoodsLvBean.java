/*
 * Describes one return-goods entry together with the product it concerns, nesting a Product that
 * holds that product's listing, pricing, stock and media fields. Every field except product is
 * kept as text, so numbers such as count, repay or the prices must be parsed before any
 * arithmetic.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class ReturnGoodsLvBean extends BaseBean {

    public String tid;
    public String userid;
    public String content;
    public String ctime;
    public String ischeck;
    public String admin;
    public String productid;
    public String dealtime;
    public String admin_id;
    public String count;
    public String repay;
    public Product product;

    /**
     * Non-static inner class, so each Product instance is tied to an enclosing ReturnGoodsLvBean
     * and cannot be created without one.
     */
    public class Product extends BaseBean {

        public String tid;
        public String status;
        public String updatetime;
        public String cid;
        public String id;
        public String name;
        public String lid;
        public String sorts;
        public String price;
        public String threeprice;
        public String twoprice;
        public String oneoprice;
        public String oprice;
        public String erpstatus;
        public String clicks;
        public String sells;
        public String dissells;
        public String issells;
        public String ismy;
        public String album;
        public String indexpic;
        public String listpic;
        public String pic;
        public String issku;
        public String skuinfo;
        public String attrs;
        public String num;
        public String weight;
        public String unit;
        public String summary;
        public String spu;
        public String barcode;
        public String totalgenerationprice;
        public String regionprice;
        public String statustext;
        public String indeximgurl;
    }
}
