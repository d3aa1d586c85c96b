/*
 * Links one QR code string to the integer goods id it belongs to.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class GoodsQRcodeListBean extends BaseBean{

    public int goodsid;//":"271",//商品ID
    public String rqcode;//":"1512100682271003",//二维码

}
