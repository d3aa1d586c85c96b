/*
 * One selectable category with its title and group id.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class DataBean extends BaseBean{

    public String title;//": "网络金融",
    public String group_id;//": "3",
    public int isSelect;//": "1",//1已选中    0未选中

    /**
     * Only 1 counts as selected; 0 or any other value does not.
     */
    public boolean isSelect() {
        return isSelect == 1;
    }
}
