/*
 * Wraps a single product code string so it can sit in a list.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class TerminalSaleProductcode extends BaseBean {

    public String productcode;
}
