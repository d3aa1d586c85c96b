/*
 * Profile of the current user: level, contact data, balance, pending order counts as strings,
 * bound phone, card and ID numbers, address and applied brand.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class PersonalInfoBean extends BaseBean {

    public String level;//": "代理等级",
    public int levelid;//": "1",
    public String username;
    public String phone;
    public String money;//": "288.00",
    public String remark;//代理区域
    public String wechatname;//申请微信提币姓名
    public String wechatid;//申请微信提币账号
    public String headimgurl;
    public String unpaynum;//": "0", //全部的待付款的订单数
    public String unsendnum;//": "0", //全部的待发货 的订单数【快递发货和自己发货的总和】
    public String undeliverynum;//": "0",  //上级未发货
    public String unauditnum;//": "0" ,  // 全部的待审核订单数
    public String bindphone;//绑定手机号
    public String bankcardnum;//": "xxxxxxxxxxxxx", //银行卡号
    public String cid;//": "xxxxxxxxxxxxx", //身份证号
    public String nowaddress;//": "xxxxxxxxxxxxx", //收货地址
    public String openid;
    public String brand;// 申请的品牌

    /**
     * The five level checks map levelid 1 to 5 in order: isDaqu 1, isZongdai 2, isYiji 3, isErji
     * 4, isFenxiao 5; any other value makes all five false.
     */
    public boolean isDaqu() {
        return levelid == 1;
    }
    public boolean isZongdai() {
        return levelid == 2;
    }
    public boolean isYiji() {
        return levelid == 3;
    }
    public boolean isErji() {
        return levelid == 4;
    }
    public boolean isFenxiao() {
        return levelid == 5;
    }

}
