/*
 * Shows one product, fetched by the id passed in the launching intent as "productID", and lets the
 * user order it directly or add it to the cart. onCreate injects the annotated views, wires the
 * title bar and then requests the details. ProductDetailsHandler parses the JSON into
 * productDetailsBean, then fills the banner, the text views and the web page, and only at that
 * point enables the contact action. The add-to-cart button opens a bottom popup that shares state
 * with the activity: goodsNum holds the quantity, kept in step by the add and reduce buttons and a
 * TextWatcher, and CompanyGvAdapter marks one entry of productDetailsBean.goods_sku as selected.
 * From the popup the quantity goes either to ConfirmOrderNewActivity as a one-item JSON list or
 * into the cart request along with the selected SKU's checked value.
 */
package com.zallato.sweeting.ui.home.buy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.MakeOrderBean;
import com.zallato.sweeting.bean.ProductDetailsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.cart.ConfirmOrderNewActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.ADInfo;
import com.zallato.sweeting.utils.AdjustScreen;
import com.zallato.sweeting.utils.ImageCycleView;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 产品详情
 */
@ContentView(R.layout.activity_productdetails)
public class ProductDetailsActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds this activity so the inner handlers and listeners can pass it as a context.
     */
    private Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.image_titlebar_menu)
    private ImageView ivShoppingCart;

    @ViewInject(R.id.layout_product_details)
    private LinearLayout layout_product_details;
    @ViewInject(R.id.wv_details)
    private WebView wvDetails;

    @ViewInject(R.id.find_near_person_banner)
    private ImageCycleView mAdView;
    /**
     * Banner entries built by initBanner and handed to mAdView together with mAdCycleViewListener.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_goods_name)
    private TextView tvGoodsName;
    @ViewInject(R.id.tv_connent)
    private TextView tvConnent;
    @ViewInject(R.id.layout_contact_customer_service)
    private LinearLayout layoutContact;
    @ViewInject(R.id.tv_original_price)
    private TextView tvOriginalPrice;
    @ViewInject(R.id.btn_join_shopping_cart)
    private Button btnJoin;

    /**
     * Stays null until ProductDetailsHandler.onDo parses a response; the popup, the contact click
     * and the order buttons all read it, so they depend on the load having finished.
     */
    private ProductDetailsBean productDetailsBean;

    private CompanyGvAdapter gvAdapter;
    /**
     * After loading this is the same list object as productDetailsBean.goods_sku, so an index into
     * it matches the adapter's mList.
     */
    private List<ProductDetailsBean.GoodsSku> goodsSkuList = new ArrayList<>();
    private EditText tvNum;//商品数量
    /**
     * Quantity chosen in the popup; it is reset to 1 each time the popup opens, and the reduce
     * button never takes it below 1.
     */
    private int goodsNum = 1;
    /**
     * tvNum and tvItems belong to the popup currently shown and are replaced each time it is
     * inflated.
     */
    private TextView tvItems;
    /**
     * Copied from the selected SKU when joining the cart; the field keeps its old value, so if no
     * SKU reports selected the previous value is sent again.
     */
    private String checkId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        // Must run before initView: the @ViewInject fields stay null until injection.
        ViewUtils.inject(mActivity);
        initView();
        getProductDetails(getIntent().getStringExtra("productID"));
    }

    private void getProductDetails(String tid) {
        ApiRequest.getProductDetails(mActivity, tid, new ProductDetailsHandler(mActivity));
    }

    class ProductDetailsHandler extends JsonHttpHandler {
        public ProductDetailsHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取产品详情");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Parsing comes first because the layout, the SKU list, the banner and assignView all
            // read the resulting bean.
            productDetailsBean = new Gson().fromJson(response, ProductDetailsBean.class);
            layout_product_details.setVisibility(View.VISIBLE);
            // Aliases the bean's list rather than copying it, so selection flags set through the
            // adapter are visible here too.
            goodsSkuList = productDetailsBean.goods_sku;
            initBanner(productDetailsBean.joelalbum);
            assignView();
        }

        @Override
        public void onFail(String msg) {
            super.onFail(msg);
            ToastHelper.ShowToast("请求失败,请重试", mActivity);
            // Closes the screen on failure instead of leaving an empty detail page.
            finish();
        }


    }

    /**
     * 广告栏数据
     *
     * @param pic
     */
    private void initBanner(String[] pic) {
        // One ADInfo per picture URL, labelled "top-->" plus its index, e.g. the second picture
        // gets "top-->1".
        for (int i = 0; i < pic.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(pic[i]);
            info.setContent("top-->" + i);
            infos.add(info);
        }
        mAdView.setImageResources(infos, mAdCycleViewListener);
    }

    /**
     * 广告栏轮播数据处理
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Banner images are loaded through the Universal Image Loader singleton.
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Cycling starts in onResume; pushImageCycle is called in both onPause and onDestroy to
        // pair with it.
        mAdView.startImageCycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.pushImageCycle();
    }

    /**
     * 绑定显示内容
     */
    private void assignView() {
        tvConnent.setText(productDetailsBean.summary);
        tvGoodsName.setText(productDetailsBean.name);
        tvPrice.setText(productDetailsBean.price);
        // Only the original price gets the currency sign prepended; the current price is shown as
        // received.
        tvOriginalPrice.setText("￥" + productDetailsBean.oprice);
        // The rich description is a remote page keyed by the product's tid.
        wvDetails.loadUrl("http://app.shop.example/mobile/Goodsinfourl/index?tid=" + productDetailsBean.tid);
        wvDetails.getSettings().setJavaScriptEnabled(true);
//      设置Web视图
        wvDetails.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Attached here rather than in initView so that servicephone exists when the click is
        // handled.
        layoutContact.setOnClickListener(this);
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.product_details));
        ivShoppingCart.setVisibility(View.VISIBLE);
        ivShoppingCart.setImageResource(R.mipmap.shopping_cart_white);
        ivShoppingCart.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.layout_contact_customer_service:  //联系客服
                // ACTION_CALL dials at once; if the permission is not already granted the click
                // does nothing and no permission request is made.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + productDetailsBean.servicephone)));
                }
                break;
            case R.id.btn_join_shopping_cart: //加入购物车
                showShoppingCartPPwindow();
                break;
            case R.id.image_titlebar_menu://  进入购物车
                // Closing MainActivity and any open ProductListActivity before starting
                // MainActivity with defaultTab 1 leaves a single MainActivity showing the tab the
                // case comment labels as the cart.
                MainActivity.mActivity.finish();
                if (ProductListActivity.mActivity != null) {
                    ProductListActivity.mActivity.finish();
                }
                IntentClassUtils.intentAndPassValue(mActivity, MainActivity.class, "defaultTab", 1);
                finish();
                break;
        }
    }

    /**
     * 加入购物车的弹窗
     */
    private void showShoppingCartPPwindow() {
        // Every opening starts from a quantity of 1, whatever was chosen last time.
        goodsNum = 1;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popwindow_join_shopping_cart, null);
        final PopupWindow window = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // A background drawable plus setFocusable(true) lets the popup take the back key and, on
        // older platform versions, close on outside touches.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.btn_join_shopping_cart), Gravity.BOTTOM, 0, 0);
        // Dims the activity while the popup is shown; the dismiss listener restores full opacity.
        AdjustScreen.backgroundAlpha(0.5f, mActivity);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                AdjustScreen.backgroundAlpha(1f, mActivity);
            }
        });
        //获取PopupWindow组件
        NetworkImageView ivProductPic = (NetworkImageView) view.findViewById(R.id.iv_product_pic);
        ivProductPic.setDefaultImageResId(R.mipmap.image_loading);
        ivProductPic.setErrorImageResId(R.mipmap.image_fail);
        ivProductPic.setImageUrl(productDetailsBean.indeximgurl, MyApplication.imageLoader);
        TextView tvStock = (TextView) view.findViewById(R.id.tv_stock);
        tvStock.setText(productDetailsBean.num);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvPrice.setText(productDetailsBean.price);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        tvUnit.setText("/" + productDetailsBean.unit);
        Button btnOrder = (Button) view.findViewById(R.id.btn_place_order);//直接下单
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeOrderBean goodsBean = new MakeOrderBean();
                goodsBean.goodsid = productDetailsBean.tid;
                // Sends the quantity at click time; the order entry carries only goodsid and num,
                // not the selected SKU.
                goodsBean.num = goodsNum;
                IntentClassUtils.intentAndPassValue(mActivity, ConfirmOrderNewActivity.class, "goodsinfo",
                        new Gson().toJson(Collections.singletonList(goodsBean)));
            }
        });


        ImageButton ibClose = (ImageButton) view.findViewById(R.id.close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        tvItems = (TextView) view.findViewById(R.id.tv_items);
        // Starts with the last SKU's items text, matching the last SKU being preselected further
        // down.
        tvItems.setText(goodsSkuList.get(goodsSkuList.size() - 1).items);

        Button btnJoin = (Button) view.findViewById(R.id.join_shopping_cart);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsNum > 0) {
                    // Takes the checked value of the first SKU that reports selected; at most one
                    // is selected through the grid.
                    for (int i = 0; i < gvAdapter.mList.size(); i++) {
                        if (gvAdapter.mList.get(i).isSelect()) {
                            checkId = gvAdapter.mList.get(i).checked;
                            break;
                        }
                    }
                    ApiRequest.joinShoppingCart(mActivity, productDetailsBean.tid, goodsNum,
                            checkId, new JoinShoppingCartHandler(mActivity));
                    // The popup closes right away; the handler shows success once the response
                    // arrives.
                    window.dismiss();
                } else {
                    ToastHelper.ShowToast("请选择有效数量", mActivity);
                }
            }

        });

        tvNum = (EditText) view.findViewById(R.id.tv_num);
        // Typing into the quantity field updates goodsNum through the watcher.
        tvNum.addTextChangedListener(watcher);

        ImageButton ibAdd = (ImageButton) view.findViewById(R.id.num_add);
        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsNum++;
                // setText fires the watcher, which parses the same number back into goodsNum.
                tvNum.setText(goodsNum + "");
            }
        });

        ImageButton ibReduce = (ImageButton) view.findViewById(R.id.num_reduce);
        ibReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsNum > 1) {
                    goodsNum--;
                    tvNum.setText(goodsNum + "");
                }
            }
        });

        GridView gv_company = (GridView) view.findViewById(R.id.gv_company);
        // Clears every flag and then marks the last SKU, so exactly one is selected when the grid
        // first draws.
        for (int i = 0; i < productDetailsBean.goods_sku.size(); i++) {
            productDetailsBean.goods_sku.get(i).isSelect = 0;
        }
        productDetailsBean.goods_sku.get(productDetailsBean.goods_sku.size() - 1).isSelect = 1;
        // The adapter shares the bean's list, so clicks in the grid change the bean's isSelect
        // flags directly.
        gvAdapter = new CompanyGvAdapter(mActivity, productDetailsBean.goods_sku);
        gv_company.setAdapter(gvAdapter);

    }


    class JoinShoppingCartHandler extends JsonHttpHandler {
        public JoinShoppingCartHandler(Context context) {
            super(context);
            setShowProgressDialog("正在加入购物车");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast("成功加入购物车", mActivity);
        }
    }

    private TextWatcher watcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Parses the field whenever it is non-empty, e.g. typing "12" sets goodsNum to 12.
            String text = tvNum.getText().toString();
            if (text.length() > 0) {
                goodsNum = Integer.parseInt(tvNum.getText().toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = tvNum.getText().toString();
            // An empty field or "0" is replaced with "1"; that setText runs the watcher once more,
            // which parses 1 and then stops because the text is no longer empty or "0".
            if (text.length() == 0 || TextUtils.equals(text, "0")) {
                tvNum.setText("1");
                goodsNum = 1;
            }
        }
    };

    public class CompanyGvAdapter extends BaseAdapter {
        public List<ProductDetailsBean.GoodsSku> mList;
        private Context mContext;

        public CompanyGvAdapter(Context context, List<ProductDetailsBean.GoodsSku> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // Reports zero rows for a null or empty list, so the grid shows nothing.
            return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Inflates a cell only when none is recycled; the ViewHolder in the tag saves repeated
            // findViewById calls.
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_goods_details_company_gv, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            vh.tvName.setText(mList.get(i).attrlabel);
            // The selected SKU is drawn blue with white text, the others gray with dark text.
            if (mList.get(i).isSelect()) {
                vh.tvName.setBackgroundResource(R.drawable.solid_blue_corners_5_shape);
                vh.tvName.setTextColor(mContext.getResources().getColor(
                        R.color.color_font_white));
            } else {
                vh.tvName.setBackgroundResource(R.drawable.solid_gray_corners_5_shape);
                vh.tvName.setTextColor(mContext.getResources().getColor(
                        R.color.color_black_262626));
            }
            vh.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps a single selection: clear all flags, mark this position, redraw, then
                    // show this SKU's items text, read from goodsSkuList, which is the same list,
                    // so position i is the same SKU.
                    defaultAll();
                    mList.get(i).isSelect = 1;
                    notifyDataSetChanged();
                    tvItems.setText(goodsSkuList.get(i).items);
                }
            });
            return view;

        }

        private void defaultAll() {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isSelect = 0;
            }
        }

        /**
         * Caches the cell's name view for reuse when the cell is recycled.
         */
        private class ViewHolder {
            TextView tvName;

            public ViewHolder(View v) {
                tvName = (TextView) v.findViewById(R.id.tv_company);
            }
        }
    }
}
