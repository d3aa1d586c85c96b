/*
 * One news headline: its string tid and title.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class LatestNewsBean extends BaseBean{

    public String tid;//": "1",
    public String title;//": "建筑基础设施"
}
