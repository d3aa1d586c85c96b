/*
 * One code entry with its level name and level, all strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class MyCodeListBean extends BaseBean{
    public String code;
    public String levelName;
    public String level;
}
