package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

/**
 * Models a shopping cart: whole-cart and selected totals, plus one Basketlist entry per line with
 * quantity, unit price, line total and a selection flag.
 */
public class ShoppingCartBean extends BaseBean {

    public int totalnum;
    /**
     * Nothing in this class recomputes selectNum or selectPrice from the entries' isSelect flags;
     * they change only when assigned.
     */
    public int selectNum;
    public float totalprice;
    public float selectPrice;
    public List<Basketlist> basketlist;

    public class Basketlist extends BaseBean {

        public String ctime;
        public String goodsid;
        public String sku;
        public String skuattr;
        public int num;
        public String tid;
        public String sid;
        public String name;
        public String pic;
        public float price;
        public int total;
        public boolean isSelect;
        public String vipid;

        public boolean isSelect() {
            return isSelect;
        }
    }
}
