/*
 * Holds the balance as text; myBalance prefixes the yuan sign and leaves the text unchanged.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class MyBalanceBean extends BaseBean {
    public String money;

    public String myBalance() {
        return "￥" + money;
    }
}
