/*
 * Holds a message count as a string; isNumZero is true only for the exact text "0", and null gives
 * false.
 */
package com.zallato.sweeting.bean;

import android.text.TextUtils;

import com.zallato.sweeting.utils.BaseBean;

public class MsgNumBean extends BaseBean{

    public String num;//": "0",

    public boolean isNumZero() {
        return TextUtils.equals(num, "0");
    }
}
