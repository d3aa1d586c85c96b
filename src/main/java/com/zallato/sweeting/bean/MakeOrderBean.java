/*
 * Goods id and quantity for one order line; this class does not extend BaseBean.
 */
package com.zallato.sweeting.bean;

public class MakeOrderBean {

    public String goodsid;
    public int num;
}
