/*
 * One freight template: company name, first-weight and added-weight amounts with their prices, all
 * kept as strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class FreightTemplateBean extends BaseBean{

    public String tid;//": "1",
    public String expressname;//": "顺风快递",
    public String firstweight;//": "1.00",
    public String firstweightprice;//": "3.00",
    public String addedweight;//": "0.00",
    public String addedweightprice;//": "0.00",
    public int isdefault;//": "1"

    /**
     * Only the value 1 marks the default template.
     */
    public boolean isDefault() {
        return isdefault == 1;
    }
}
