/*
 * Gathers a terminal sale submission: buyer name, phone, a remark and the goods sold.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class TerminalSaleSubmitBean extends BaseBean {
    public String name;
    public String phone;
    public String remark;
    public List<TerminalSaleSubmitGoodsBean> goods;
}
