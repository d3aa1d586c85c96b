package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

/**
 * Same text fields as TrainListBean, except that tid is a String here and there is no url.
 */
public class TextBean extends BaseBean {

    /**
     * tid : 71
     * cate_name : 折让管理
     * pid : 21
     * title : ceshitext
     * label : ceshitext
     * update_time : 1523933406
     */

    public String tid;
    public String cate_name;
    public String pid;
    public String title;
    public String pic;
    public String label;
    public String author;
    /**
     * Raw text. Convert it before comparing or formatting as a time.
     */
    public String update_time;

}
