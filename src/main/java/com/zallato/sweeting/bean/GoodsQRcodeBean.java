/*
 * Wraps the list of goods QR code entries for an order.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class GoodsQRcodeBean extends BaseBean{

    public List<GoodsQRcodeListBean> list;

}
