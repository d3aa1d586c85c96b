/*
 * Carries one page of a product listing: paging counters kept as text, a first-order flag with its
 * message, and the products themselves, each with a checkbox state.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class ProductListBean extends BaseBean {


    /**
     * page : 1
     * totalpage : 3
     * count : 13
     */

    public String page;
    public String totalpage;
    public String count;
    /**
     * Any value other than 0 makes isFirst false; an int that was never set stays 0, so isFirst is
     * true then.
     */
    public int firstorder;
    public String firstordermsg;
    public List<ProductList> list;

    public boolean isFirst() {
        return firstorder == 0;
    }

    public class ProductList extends BaseBean  {
        /**
         * tid : 161
         * name : 蓝牙耳机
         * brandname : 无品牌
         * oprice : 100.00
         * price : 37.00
         * repertory : 23
         */

        public String tid;
        public String name;
        public String indexpic;
        public String brandname;
        public String oprice;
        public String price;
        public String repertory;
        public boolean isCheck = false;
    }
}
