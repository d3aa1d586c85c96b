/*
 * One goods line to ship: its name, quantity, goods id and the product QR code entries under it.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class DeliverGoodsList extends BaseBean{

    public String name;//":"中华烟",//商品名称
    public int num;//":"2",//商品数量
    public int goodsid;//":"271",//商品id
    public List<DeliverGoodsListProduct> product;

}
