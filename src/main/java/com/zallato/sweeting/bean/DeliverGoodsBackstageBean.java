/*
 * Describes one shipment: its express number, its order number and, for each goods item, the QR
 * codes sent.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class DeliverGoodsBackstageBean extends BaseBean{
    public String expressno;//expressno	发货快递单号
    public String orderno;//orderno	发货订单号
    public List<GoodsinfoBean> goodsinfo;//发货商品信息
}
