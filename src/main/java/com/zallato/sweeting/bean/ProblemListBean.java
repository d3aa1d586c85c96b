/*
 * One submitted problem with its content, the reply, the handling admin and the times, all kept as
 * strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class ProblemListBean extends BaseBean{

    public String tid;//": "8",
    public String dealtime;//": "0",
    public String userid;//": "22",
    public String repay;//": "您的手机不太好了，请换一个吧",
    public String content;//": "哈哈哈哈哈哈哈哈哈哈哈哈哈哈",
    public String ctime;//": "1529033739",
    public String admin_id;//": "63",
    public String admin;

}
