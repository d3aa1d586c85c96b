/*
 * Holds one saved delivery address of the user.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class AddressListBean extends BaseBean{

    public String id;
    public String mobile;
    public String name;
    public int isdefault;//": "0",
    public String address;

    /**
     * True only when the flag is exactly 1; any other value reads as not default.
     */
    public boolean isdefault() {
        return isdefault == 1;
    }
}
