/*
 * Holds the details of one order: number, totals, express name, recipient name, address and phone,
 * status text, freight, actual paid price, the lower user's name and phone, and the goods items.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class OrderDetailsBean extends BaseBean{

    public String orderno;//": "1512096021",
    public String totalnum;//": "10",
    public String totalprice;//": "4530.00",//订单总价格
    public String ctime;//": "1524037963",
    public String expressname;//": "顺丰",
    public String vipname;
    public String vipaddress;
    public String vipmobile;
    public String ordermsg;//": "剩余0已发货,已退货0已退货"
    public String statusstr;//订单状态
    public String yf;
    public String orderPrice;//订单实际支付
    public String underusername;
    public String underuserphone;
    public List<Goodsitem> goodsitem; // 商品信息

    /**
     * num is kept as a string here, whereas MyOrderBean.ItemsBean stores it as an int.
     */
    public class Goodsitem extends BaseBean{
        /** 图片 */
        public String pic;
        /** 商品名称 */
        public String name;
        /** 商品价格 */
        public String price;
        /** 所属品牌 */
        public String brand;
        /** 商品数量 */
        public String num;

    }
}
