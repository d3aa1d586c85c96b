package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class CodeBean extends BaseBean {
    public String code;//": "1539447819",

    public boolean isCode() {
        return !code.equals("");
    }
}
