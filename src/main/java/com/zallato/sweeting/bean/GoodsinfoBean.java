/*
 * One goods part of a shipment: how many were sent, the goods id, and one QR code string per item.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class GoodsinfoBean extends BaseBean{

    public int num;//":"2",//本次发货的商品数量
    public int goodsid;//":"271",//本次发货的商品二维码对应的商品id
    public String[] rqcode;//":["1512123559271000","1512123559271003"]//本次发货的商品二维码

}
