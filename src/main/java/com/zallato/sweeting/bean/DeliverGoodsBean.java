/*
 * Groups the goods still to be shipped for one order, with the total count kept as a string.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class DeliverGoodsBean extends BaseBean{

    public String orderno;//":"1512096021",//订单号
    public String totalnum;//":"10",//需发货总数
    public List<DeliverGoodsList> list;

}
