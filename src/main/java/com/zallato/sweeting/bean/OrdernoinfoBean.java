/*
 * Payment summary of one order: total, paid amount and freight as floats, and the pay type code as
 * a string.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class OrdernoinfoBean extends BaseBean {
    public String orderno;//": "1512096021",
    public float totalprice;//": "4530.00",
    public float payprice;//": "10",
    public float yf;//": "0.00",//运费
    public String paytype;//": "1"//1微信 2余额
}
