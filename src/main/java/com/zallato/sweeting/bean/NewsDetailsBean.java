/*
 * Full content of one message, with its creation time, sender fields and an integer read flag; no
 * helper here interprets the flag.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class NewsDetailsBean extends BaseBean {
    public String tid;// "1",
    public String ctime;// "1539165420",
    public String title;// "new msg",
    public String content;// "111 2222 3333 44444 55555",
    public String formid;// "0",
    public String pids;// "63",
    public int isread;// "1"//是否已读1已读0未读
}
