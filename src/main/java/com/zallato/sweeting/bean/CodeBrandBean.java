/*
 * Holds a brand entry with its tid, sort key, creation time and name, all as strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class CodeBrandBean extends BaseBean{

    public String tid;//": "1",
    public String sort;//": "51",
    public String ctime;//": "1483583560",
    public String brandname;

}
