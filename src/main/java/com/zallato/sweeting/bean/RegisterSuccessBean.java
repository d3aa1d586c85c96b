/*
 * Holds the fields returned after registration; isOpenRegStatus treats openRegStatus as a flag
 * that is true only for the value 1.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class RegisterSuccessBean  extends BaseBean {

    public String orderno;
    public String tid;
    public String phone;
    public String password;
    public String token;
    public String initiallevel;
    public String prestore;
    public int openRegStatus;

    public boolean isOpenRegStatus() {
        return openRegStatus == 1;
    }
}
