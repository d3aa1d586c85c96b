/*
 * Wraps a single order number string.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class OrderNoBean extends BaseBean{
    public String orderno;
}
