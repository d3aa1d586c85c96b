/*
 * Models the order confirmation, which splits a purchase into pre-ordered goods and restock (book)
 * goods, each with its own order number, count, price and freight. The helpers build on each
 * other: goodsTotal and freightTotal add the two parts, totalPrice adds those sums, and
 * isSufficientBalance compares that total with the balance. orderNo joins the order numbers of the
 * parts that have items.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class ConfirmOrderBean extends BaseBean {
    public String goodsorderno;//": "1540261955",//预订商品的订单号
    public int goodsdatanum;//": "1",//预订商品数量
    public float goodsdataprice;//": "288.00",//预订商品总价
    public List<GoodsData> goodsdata;
    public float goodsfreight;//": "5.00",//预订商品运费
    public float bookgoodsdataprice;//": "228.00",//补货商品总价
    public String bookgoodsorderno;//": "1540291582",//补货商品的订单号
    public List<BookGoodsData> bookgoodsdata;
    public float bookgoodsfreight;//": "0.00",//补货商品运费
    /** 当前用户的余额 */
    public double balance;
    /** 订货商品订单数量 */
    public int bookgoodsdatanum;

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
    public float totalPrice() {
        return goodsTotal() + freightTotal();
    }
    /**
     * Prefixes the yuan sign to the raw double, so 288.0 shows as ￥288.0 with no fixed number of
     * decimals.
     */
    public String stringBalance() {
        return "￥" + balance;
    }
    /**
     * Appends each present part's number plus a dash, then drops the trailing dash: numbers A and
     * B give "A-B", and goods alone give "A". At least one count must be nonzero, otherwise
     * substring gets end -1 and throws.
     */
    public String orderNo() {
        String goodsorderno = "";
        if (isGoods()) {
            goodsorderno += this.goodsorderno + "-";
        }
        if (isBookGoods()) {
            goodsorderno += this.bookgoodsorderno + "-";
        }
        return goodsorderno.substring(0, goodsorderno.length() - 1);
    }
    /**
     * Compares in whole cents after rounding, so float error in the sums does not flip the result;
     * balance 288.0 against a total of 288 + 5 = 293 gives 28800 < 29300, so false.
     */
    public boolean isSufficientBalance() {
        return Math.round(balance * 100) >= Math.round(totalPrice() * 100);
    }

    public class GoodsData extends BaseBean{
        public String tid;//": "368",//预订商品的id
        public String picurl;//预订商品主图
        public String price;//": "288.00",//预订商品单价
    }

    public class BookGoodsData extends BaseBean{
        public String tid;//": "7",//补货商品的id
        public String picurl;//补货商品主图
        public String price;//"": "182.00",//补货商品单价
    }
}
