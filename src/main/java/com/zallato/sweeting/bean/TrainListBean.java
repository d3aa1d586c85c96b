/*
 * Describes one training list item with its category, title, picture, label, author, update time
 * and url.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class TrainListBean extends BaseBean {

    /**
     * tid : 10
     * cate_name : 折让管理
     * pid : 22
     * title : 折让64545
     * label : ceshitext
     * update_time : 1523407081
     */

    public String cate_name;
    public String pid;
    public String title;
    public String pic;
    public String label;
    public String author;
    public String update_time;
    public String url;
    /**
     * tid is an int here, while TextBean keeps tid as a String.
     */
    public int tid;
}
