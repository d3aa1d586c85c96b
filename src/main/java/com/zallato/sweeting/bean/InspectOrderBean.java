/*
 * Reports which of two order numbers came back.
 */
package com.zallato.sweeting.bean;

import android.text.TextUtils;

import com.zallato.sweeting.utils.BaseBean;

public class InspectOrderBean extends BaseBean {

    public String orderno;
    public String bookorderno;


    /**
     * Uses TextUtils.equals, so a null number counts as present and only the empty string gives
     * false; isBookOrder follows the same rule.
     */
    public boolean isOrder() {
        return !TextUtils.equals(orderno, "");
    }
    public boolean isBookOrder() {
        return !TextUtils.equals(bookorderno, "");
    }


}
