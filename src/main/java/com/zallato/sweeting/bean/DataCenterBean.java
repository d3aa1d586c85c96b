/*
 * One category title paired with its integer group id.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class DataCenterBean extends BaseBean{

    public String title;//": "建筑基础设施",
    public int group_id;//": "1",

}
