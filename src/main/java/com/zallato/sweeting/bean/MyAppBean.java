/*
 * Holds an integer error flag and a nested group of three status strings named success, error and
 * warnning.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class MyAppBean extends BaseBean{

    public int error;//": "1",
    public MsgsBean msgs;

    public class MsgsBean extends BaseBean {

        public String success;//": "1",
        public String error;//": "1",
        public String warnning;//": "1"

    }
}
