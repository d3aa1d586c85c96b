/*
 * One submitted good, carrying its codes as a plain array rather than wrapper objects.
 */
package com.zallato.sweeting.bean;

public class TerminalSaleSubmitGoodsBean {
    public String name;
    public String tid;
    public String[] productcode;
}
