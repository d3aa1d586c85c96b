/*
 * Holds one page of the user's orders with the paging counts; each ListBean row carries status,
 * prices, express numbers and its goods items. The row's boolean helpers turn the numeric status
 * and flag fields into direct checks.
 */
package com.zallato.sweeting.bean;

import android.text.TextUtils;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class MyOrderBean extends BaseBean {
    public String count;//": "20",
    public String page_sum;//": "1",
    public String p;//": "1",
    public List<ListBean> list;

    /**
     * Requires list to be non-null; an empty list gives true.
     */
    public boolean isListNull() {
        return list.size() == 0;
    }

    public  class ListBean  extends BaseBean{
        public int is_drop_shipping;//": "0",//是否由上级会员代发0是1否
        public String oid;//": "23",
        public String consignorid;//": "0",//代发ID
        public String tid;//": "1512096021",
        public String ctime;//": "1512096021",
        public int status;//             9代审核2未发货3已发货5已完成
        public String statusstr;//": "未发货",//订单状态
        public String totalnum;//": "10",//订单商品总数
        public String totalprice;//": "4530.00",//订单总价格
        public String yf;
        public String orderPrice;
        public String fahuokd;//": "1513681743857",//发货快递单号 状态为3以上的会返回
        public String fahuokdnum;//": "AP04261377",//发货快递单号 状态为3以上的会返回
        public String applyOrder;
        public int is_replaces;//": "0",//是否为替换订单0是1否
        public List<ItemsBean> items;

        /**
         * Status 5 means completed; the checks below use 9, 2 and 3 as listed on the status field.
         */
        public boolean isAlreadyComplete() {
            return status == 5;
        }

        /**
         * True whenever applyOrder is not exactly the empty string, including when it is null,
         * because TextUtils.equals handles null.
         */
        public boolean isReplaceDeliver() {
            return !TextUtils.equals(applyOrder, "");
        }

        public boolean isWaitExamine() {
            return status == 9;
        }
        public boolean isWaitDeliver() {
            return status == 2;
        }
        public boolean isAlreadyDeliver() {
            return status == 3;
        }
        public boolean isSuperiorDeliver() {
            return is_replaces == 1;
        }
        /**
         * True when is_drop_shipping is 0, the value the field comment gives for shipping by the
         * superior member.
         */
        public boolean isDropShipping() {
            return is_drop_shipping == 0;
        }


        /**
         * One goods item of the order, with its picture, name, price, brand and integer count.
         */
        public class ItemsBean extends BaseBean {

            public String pic;
            public String name;
            public String price;
            public String brand;
            public int num;//": "10"//商品数目
        }
    }
}
