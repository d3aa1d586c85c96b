/*
 * Lists the available express companies, each as an id and a display name, both strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class ExpressBean extends BaseBean {
    public List<ExpressList> list;

    public class ExpressList extends BaseBean{
        public String tid;//:"1",//物流公司ID
        public String expressname;//":"申通快递",//物流公司名
    }
}
