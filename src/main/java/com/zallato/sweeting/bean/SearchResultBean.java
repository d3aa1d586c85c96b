/*
 * Holds a page of search results; its ProductList has the same fields as
 * ProductListBean.ProductList but is a separate type, so the two lists are not interchangeable.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class SearchResultBean  extends BaseBean {
    public String page;
    public String totalpage;
    public String count;

    public List<ProductList> list;


    public class ProductList  extends BaseBean {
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
