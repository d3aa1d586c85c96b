/*
 * Holds one combined order number; isOrder is false only when it equals the empty string, and null
 * counts as present.
 */
package com.zallato.sweeting.bean;

import android.text.TextUtils;

import com.zallato.sweeting.utils.BaseBean;

public class InspectOrderNewBean extends BaseBean {
    // 订单号
    public String blanketorderno;



    public boolean isOrder() {
        return !TextUtils.equals(blanketorderno, "");
    }
}
