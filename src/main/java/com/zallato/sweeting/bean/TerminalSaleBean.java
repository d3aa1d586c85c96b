package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

/**
 * Describes a product in a terminal sale with its price, goods count and the product codes
 * belonging to it, each wrapped in an object.
 */
public class TerminalSaleBean extends BaseBean {

    public List<TerminalSaleProductcode> productcode;
    public String tid;
    public String name;
    public String indexpic;
    public String brandname;
    public float price;
    public int goodsNum;
    public String cid;
    public String imgurl;
}
