/*
 * Holds the book goods price, freight and count left on the settlement order after a deletion.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class DeleteBookOrderBean extends BaseBean {
    public float bookorderprice;//": "72.00",//剩余结算订单的备货商品总价
    public float bookorderfreight;//": "5.00",//剩余结算订单的备货商品运费
    public int bookordernum;//": "2"//备货商品的数目
}
