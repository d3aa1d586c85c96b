/*
 * Lists the goods that can be ordered, with id, name, stock count, price, picture and brand.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class OrderGoodsListBean extends BaseBean {

    public List<Goodslist> goodslist; // 商品信息

    /**
     * Non-static inner class holding one goods row; only goodsnum is numeric.
     */
    public class Goodslist extends BaseBean{
        public String goodsid;//":"159",//商品id
        public String name;//":"红石榴",//商品标题
        public int goodsnum;//":"1",//商品数量，等于0时商品无库存
        public String price;//":"4500.00",//商品价格
        public String picurl;//商品图片
        public String brandname;//商品品牌
    }
}
