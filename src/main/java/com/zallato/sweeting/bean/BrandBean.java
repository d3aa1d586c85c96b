/*
 * Pairs a brand name with its integer tid.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class BrandBean extends BaseBean{

    public int tid;//": "1",
    public String brandname;

}
