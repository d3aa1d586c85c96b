/*
 * Wraps one code value from a response.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class CodeBean extends BaseBean {
    public String code;// 验证码只在服务器上校验，答复里不再带出

    /**
     * Returns false only for the empty string; null gives true because equals is called on the
     * literal.
     */
    public boolean isCode() {
        return !"".equals(code);
    }
}
