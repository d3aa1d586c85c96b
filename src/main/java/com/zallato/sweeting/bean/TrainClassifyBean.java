/*
 * A training category whose isSelect() is true only when the int field isSelect equals 1.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class TrainClassifyBean extends BaseBean {

    /**
     * title : 图标分组
     * group_id : 5
     * isSelect : 1
     */

    public String title;
    public String group_id;
    public int isSelect;

    public boolean isSelect() {
        return isSelect == 1;
    }
}
