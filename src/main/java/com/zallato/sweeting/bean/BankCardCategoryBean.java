/*
 * Describes one bank card category by its numeric id, title and logo.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class BankCardCategoryBean extends BaseBean{

    public int id;//": "1",
    public String title;
    public String logo;
}
