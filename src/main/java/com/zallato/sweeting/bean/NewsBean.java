/*
 * Holds one page of messages with the paging counts kept as strings; each Datalist entry is one
 * message with a read flag.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class NewsBean extends BaseBean {

    public String page_sum;//": "11",
    public String page;//": "1",
    public String count;//": "15",
    public List<Datalist> datalist; // 消息内容

    public class Datalist extends BaseBean {
        public String tid;//": "1134",
        public String ctime;//": "1544715357",
        public String title;//": "代理商代发货",
        public String content;//": "2s代理商代发货1244757  ",
        public String formid;//": "0",
        public String pids;//": "63",
        public int isread;//": "0"//是否已读1已读0未读

        /**
         * The read flag is 1 for read and 0 for unread, so only 0 gives true and any other value
         * counts as read.
         */
        public boolean isNoRead() {
            return isread == 0;
        }
    }


}
