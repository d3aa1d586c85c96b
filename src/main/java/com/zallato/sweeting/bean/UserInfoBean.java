/*
 * Holds a user's profile, account, level, sales totals, withdrawal details and session token;
 * AccountHelper stores and reloads it as JSON. Its small methods turn int codes and the half field
 * into yes/no checks.
 */
package com.zallato.sweeting.bean;

import android.text.TextUtils;

import com.zallato.sweeting.utils.BaseBean;

public class UserInfoBean extends BaseBean {

    public String id;
    public String openid;
    public String headimgurl;
    public String nickname;
    public String sex;
    public String country;
    public String province;
    public String subscribe;
    public String subscribe_time;
    public String password;
    public String mobile;
    public String ischangegrade;
    public int levelid;
    public String initiallevel;
    public String money;
    public String name;
    public String pid;
    public String plv;
    public String prestore;
    public String total_xxyj;
    public String total_yj;
    public String total_xxbuy;
    public String total_buy;
    public String isfx;
    public String isfxgd;
    public int audit;
    public String total_xxlink;
    public String total_xxsub;
    public String total_xxunsub;
    public String inhand;
    public String brand;
    public String path;
    public String wechatid;
    public String remark;
    public String onlineshop;
    public String status;
    public String reverse;
    public String ctime;
    public String updatetime;
    public String rebate;
    public String signtime;
    public String score;
    public String language;
    public String email;
    public String dpid;
    public String cid;
    public String cidname;
    public String city;
    public String cctime;
    public String exp;
    public String cur_exp;//当前经验
    public String notby;
    public String wechatname;
    public String cidaddress;
    public String txname;
    public String txmobile;
    public String txyh;
    public String txcard;
    public String txszd;
    public String txfh;
    public String paypassword;
    public String sign;
    public int payprestore;//是否支付
    public String nowaddress;
    public String token;
    public String levelName;

    /**
     * True only when payprestore is 0, which is also the value when the field was never set.
     */
    public boolean isNoPay() {
        return payprestore == 0;
    }

    /**
     * TextUtils.equals compares by content and treats null as unequal to any non-null string, so a
     * null half gives false here.
     */
    public boolean isNoData() {
        return TextUtils.equals(half, "");
    }
    public String half;
    public String front;

    /**
     * Each level check compares levelid with one fixed value, 5 here and 1 in isLargeArea; any
     * other level fails both.
     */
    public boolean distributionLevel() {
        return levelid == 5;
    }
    public boolean isLargeArea() {
        return levelid == 1;
    }
    /**
     * Only audit equal to 1 counts; 0 and every other value return false.
     */
    public boolean isAudit() {
        return audit == 1;
    }
}
