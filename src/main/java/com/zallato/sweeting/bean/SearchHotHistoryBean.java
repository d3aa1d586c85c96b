/*
 * Bundles two keyword lists for a search screen: the user's past searches, with owner and time,
 * and popular searches with a search count held as text.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class SearchHotHistoryBean extends BaseBean {


    public List<Searchhistory> searchhistory;
    public List<Hotsearch> hotsearch;



    public class Searchhistory extends BaseBean  {

        public String tid;
        public String userid;
        public String keyword;
        public String ctime;
    }

    public class Hotsearch extends BaseBean {

        public String tid;
        public String keyword;
        public String searchnum;
    }
}
