/*
 * Holds the full details of one product: name, summary, content, prices for several agent tiers,
 * images, stock and sales counts, status, a SKU list and extra strings. Each GoodsSku entry
 * carries its items text, label and attribute ids, plus a local isSelect flag that the response
 * does not supply.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class ProductDetailsBean extends BaseBean {

    public String name;//": "中华烟", //产品名称
    public String tid;//": "174", //产品ID
    public String summary;//": "中华烟中华烟中华烟中华烟", //简述
    public String content;  //内容
    public String updatetime;//": "1528790956",
    public String unit;//": "2",
    public String price;//": "980.00",  // 实际的销售价格，也就是付款时候的价格
    public String oprice;//": "0.00", 
    public String oneoprice;//": "0.00", // 1级代理
    public String twoprice;//": "0.00", // 2
    public String threeprice;//": "0.00", 
    public String pic;//": "Picture_1528790865-92.jpg",
    public String listpic;//": "Thumb_CropImage_1528790865-92.jpg",
    public String indexpic;//": "Index_CropImage_1528790865-92.jpg",
    public String indeximgurl;//首页banner图片输出,默认时间
    public String album;//": "", //切片图片，用于产品详情展示
    public String attrs;//": "", //产品的属性，如颜色尺寸，可以用来做后期的扩展，例如iphone手机属性， [白色&8G]
    public String num;//": "99", // 产品数量
    public String clicks;//": "11",
    public String sells;//": "0", //销售件数
    public String sorts;//": "0", // 搜索排序
    public String status;//": "1", // 上下架状态
    public String servicephone;//关联客服
    public String barcode;//": "15120958009876", // 附加的扩展状态
    public String cid;//": "1",
    public String issells;//": "0", //销售件数
    public String issku;//": "0", //是否有多sku 有的话显示类型
    public String ismy;//": "0",// 是否进货  1已经进货
    public String regionprice;//": "0.00",//当在区域代理进货，才有这个部分
    public List<GoodsSku> goods_sku;//goods_sku": [
    public String dissells;//": 249,
    public String totalgenerationprice;//": "1270.00",
    public String lid;//": "53",
    public String spu;//"": "linyi0001",
    public String skuinfo;//": "4000.00|2.00",  //价格和次数，用这个来判别，如果有的话sku的默认是第一项 价格是总返利，两次策略的话...

    /**
     * An array of image strings, separate from the single album string.
     */
    public String[] joelalbum;

    /**
     * Non-static inner class, so each SKU instance belongs to an enclosing ProductDetailsBean.
     */
    public class GoodsSku extends BaseBean{
        public String items;//": "网络金融|建筑基础设施|会计|审计|金融|统计|经济|数理科学|决策统计|",
        public String checked;//": "0",
        public String attrlabel;//": "基础学科&行政管理",
        /**
         * attrid holds JSON text as a plain string; nothing here parses it.
         */
        public String attrid;//": "{\"10003\":\"57\",\"10004\":\"51\",\"10005\":\"75\",\"10006\":\"67\",\"70858\":\"99\",\"72811\":\"74\",\"0\":\"0\"}"


     //   "isSelect" : 1，接口中没给，自己定义
        public int isSelect;

        /**
         * Only 1 means selected; because the field is not in the response, it stays at the int
         * default 0 until code sets it, so a fresh entry reads as unselected.
         */
        public boolean isSelect() {
            return isSelect == 1;
        }
    }
}
