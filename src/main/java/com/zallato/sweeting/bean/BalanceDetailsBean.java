/*
 * Holds one page of balance change records together with the paging counts, all kept as strings.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class BalanceDetailsBean extends BaseBean{

    public String totalpage;//": "3",
    public String count;//": "56",
    public String page;//": "1",
    public List<BalanceList> list;

    /**
     * Non-static inner class, so each record instance is tied to an enclosing BalanceDetailsBean.
     */
    public class BalanceList extends BaseBean{
        public String tid;//": "2",
        public String updatetime;//": "1492675347",
        public String userid;//": "63",
        public String balance;//": "2777.00",//余额
        public String money;//": "200313",//变动价格
        public String ctime;//": "1492675347",
        public String flag;//": "-1",//-1减少,1增加
        public String typestr;//": "购买会员",
        public String logtype;

        /**
         * Calls equals on logtype, so logtype must be non-null before this is called; only the
         * exact text "in" gives true.
         */
        public boolean isIn() {
            return logtype.equals("in");
        }
    }
}
