/*
 * Models the newer order confirmation: totals, freight and counts for two kinds of goods, the
 * user's balance, the combined order number carried on success, and per-order detail lists. Its
 * helpers chain the same way as in ConfirmOrderBean: totalPrice adds both goods prices and both
 * freights, and isSufficientBalance compares that sum with the balance in rounded cents.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class ConfirmOrderNewBean extends BaseBean {

    /**
     * 余额
     */
    public double balance;
    /**
     * 成功后携带的订单号
     */
    public String blanketorderno;
    /**
     * 订货商品订单数
     */
    public int bookgoodsdatanum;
    /**
     * 订货商品总价
     */
    public float bookgoodsdataprice;
    /**
     * 订货商品运费
     */
    public float bookgoodsfreight;
    /**
     * 毯点商品订单数
     */
    public int goodsdatanum;
    /**
     * 毯点商品总价
     */
    public float goodsdataprice;
    /**
     * 毯点商品运费
     */
    public float goodsfreight;
    /**
     * 毯点商品订单号
     */
    public String goodsorderno;
    /**
     * 订单详情
     */
    public List<Bookgoodsordernodata> bookgoodsordernodata;
    /**
     * Each entry wraps its goods item in a nested Goodsdata object instead of holding the fields
     * directly.
     */
    public List<Goodsorderdata> goodsorderdata;

    public boolean isGoods() {
        return goodsdatanum != 0;
    }
    public boolean isBookGoods() {
        return bookgoodsdatanum != 0;
    }
    public float goodsTotal() {
        return goodsdataprice + bookgoodsdataprice;
    }
    public float freightTotal() {
        return goodsfreight + bookgoodsfreight;
    }
    /**
     * Example: goods 288.00 + book goods 228.00 + freights 5.00 + 0.00 gives 521.00.
     */
    public float totalPrice() {
        return goodsTotal() + freightTotal();
    }
    public String stringBalance() {
        return "￥" + balance;
    }
    /**
     * Rounds both sides to whole cents first; a balance of 521.0 against a float total near 521.00
     * gives 52100 on each side, so the result is true even if the float sum is slightly off.
     */
    public boolean isSufficientBalance() {
        return Math.round(balance * 100) >= Math.round(totalPrice() * 100);
    }

    /**
     * True once the book goods count has dropped to 0; it is the exact negation of isBookGoods.
     */
    public boolean isBookOrderDeleteAll() {
        return bookgoodsdatanum == 0;
    }

    /**
     * One book goods order with its number, total price, freight and a single nested goods record.
     */
    public class Bookgoodsordernodata extends BaseBean{
        /**
         * xx订单
         */
        public String bookgoodsnum;
        /**
         * 订单号
         */
        public String bookorderno;
        /**
         * 订单总金额
         */
        public float bookorderprice;
        /**
         * xx订单运费
         */
        public float bookorderyfprice;
        /**
         * 订单商品
         */
        public Bookgoodsdata bookgoodsdata;

        /**
         * picurl is an array, so one product can carry several image URLs.
         */
        public class Bookgoodsdata extends BaseBean{
            /**
             * 商品主图
             */
            public String[] picurl;
            /**
             * 商品价格
             */
            public String price;
            /**
             * 商品介绍
             */
            public String summary;
            /**
             * 商品id
             */
            public String tid;

        }
    }

    public class Goodsorderdata extends BaseBean{

        public Goodsdata goodsdata;

        public class Goodsdata extends BaseBean{
            /**
             * 毯点商品图片
             */
            public String[] picurl;
            /**
             * 毯点商品价格
             */
            public String price;
            /**
             * 毯点商品介绍
             */
            public String summary;
            /** 商品id */
            public String tid;

        }
    }
}
