/*
 * Wraps a single product QR code string for one shipped item.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class DeliverGoodsListProduct extends BaseBean{

    public String rqcode;//":"1512117360271015",//商品二维码

}
