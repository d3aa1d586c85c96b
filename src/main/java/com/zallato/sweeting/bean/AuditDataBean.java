/*
 * Carries the identity audit data: WeChat name and account, sex, ID name and number, four photo
 * fields and an audit string.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class AuditDataBean extends BaseBean {
    public String wechatname;
    public String wechatid;
    public int sex;//": "1",//1男生,2女生
    public String cidname;
    public String cid;
    public String front;//": "正面照",
    public String reverse;//": "背面照",
    public String inhand;//": "手持照",
    public String half;//": "半身照"
    public String audit;

    /**
     * Uses the sex code from the comment: 1 gives true, and 2 or any other value gives false.
     */
    public boolean isMan() {
        return sex == 1;
    }
}
