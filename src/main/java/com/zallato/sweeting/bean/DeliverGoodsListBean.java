/*
 * Holds a flat list of goods waiting for delivery, with each row repeating its order number and
 * total count.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class DeliverGoodsListBean extends BaseBean {

    public List<ListBean> list;

    /**
     * Non-static inner class; num and goodsid are ints, while the order fields stay strings.
     */
    public class ListBean extends BaseBean{
        public String orderno;//":"1511935511",//订单号
        public String totalnum;//":"10",//需发货总数
        public String name;//":"中华烟",//商品名称
        public int num;//":"2",//商品数量
        public int goodsid;//":"271",//商品id
    }
}
