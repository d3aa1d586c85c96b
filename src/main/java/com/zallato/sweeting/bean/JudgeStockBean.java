/*
 * Result of a stock check: whether restocking is needed, the goods that are short of stock, and
 * the book goods quantities to reorder.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class JudgeStockBean extends BaseBean {

    public int isbook;//": "0",  // 0表示无需补货，1表示需要补货
    public List<GoodsInfo> goodsinfo;
    public List<BookGoodsInfo> bookgoodsinfo;

    /**
     * True when isbook is 0, meaning no restock is needed; any other value means restock.
     */
    public boolean isNoBook() {
        return isbook == 0;
    }

    public class GoodsInfo extends BaseBean {
        public String goodsid;//": "160",   //提交的商品id,或者商品无库存，返回的商品id  ,若该项为空的话表示库存充足
        public String num;//": "300"   //提交的商品需求数量，或者无库存的商品数量
    }

    public class BookGoodsInfo extends BaseBean {
        public String bookgoodsid;//": "160",    //需补货的商品id
        public String num;//": "300"     //需要补货的数量
    }

}
