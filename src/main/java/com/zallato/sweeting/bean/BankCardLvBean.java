/*
 * Holds one bank card entry for a list, with holder, phone, logo, category title and default flag.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class BankCardLvBean extends BaseBean{

    public String id;
    public String account;
    public String mobile;
    public String logo;
    public String title;
    public String cate_title;
    public int isdefault;
    public String cardnum;
}
