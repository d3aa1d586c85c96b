/*
 * Holds the details of one bank card; isdefault is kept as an int, and no helper here interprets
 * it.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class BankCardParticularsBean extends BaseBean{

    public String id;//": "1",
    public String account;
    public String mobile;
    public String logo;
    public String cate_title;//": "双休",
    public int isdefault;//": "0",
    public String cardnum;

}
