/*
 * One express company as a string id and a display name.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class ExpressCompanyBean extends BaseBean {
    public String id;//": "A49",
    public String name;//": "铁物快运"
}
