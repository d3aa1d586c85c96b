/*
 * Describes one grade: its id, exp value, name and prestore amount, all kept as strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class CodeGradeBean extends BaseBean {

    public String id;//": "1",
    public String exp;//": "1",
    public String name;//": "大区",
    public String prestore;//": "0"

}
