/*
 * Binds each shopping-cart entry (image, name, price, quantity, selection) into a recycled list
 * row and turns taps on that row into edits of the shared mList plus server calls through
 * ApiRequest. Quantity and delete actions follow one path: change or remove the entry, refresh the
 * list, and call the host's ShopCartGoodsNumChangeListener so it can recompute totals. Quantity
 * changes update the list before the request is sent and call the listener only when the request
 * succeeds. Deletes remove the entry only after the server responds. The public mode field decides
 * whether a row shows the product image or a delete button. Pressing minus at quantity 1 opens a
 * confirmation dialog instead of dropping to zero.
 */
package com.zallato.sweeting.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.ShoppingCartBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.home.buy.ProductDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartLvAdapter extends BaseAdapter {
    /**
     * Dismissed after a successful delete, and only when it has been set.
     */
    private AlertDialog dialog;
    /**
     * Public and edited in place by the row listeners, so the host can read each entry's isSelect
     * and num values from here.
     */
    public List<ShoppingCartBean.Basketlist> mList;
    private Context mContext;
    /**
     * getView reads this on every bind, so after changing it the host must call
     * notifyDataSetChanged to redraw visible rows; any value other than MODE_NORMAL gives the edit
     * layout.
     */
    public int mode = MODE_NORMAL;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    /**
     * Called with no null check after a selection change, a confirmed quantity change and a
     * confirmed delete, so it must not be null.
     */
    private ShopCartGoodsNumChangeListener mShopCartGoodsNumChangeListener;


    public ShoppingCartLvAdapter(Context mContext, ShopCartGoodsNumChangeListener shopCartGoodsNumChangeListener) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        mShopCartGoodsNumChangeListener = shopCartGoodsNumChangeListener;
    }

    /**
     * Replaces the whole list; a null or empty argument leaves it empty.
     */
    public void setItems(List<ShoppingCartBean.Basketlist> mList) {
        this.mList.clear();
        addItems(mList);
        notifyDataSetChanged();
    }

    /**
     * Appends; null or empty input adds nothing but still triggers a refresh.
     */
    public void addItems(List<ShoppingCartBean.Basketlist> mList) {
        if (null != mList && mList.size() > 0) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The constructor always creates mList, so in practice this returns its size, or 0 when it
        // is empty.
        return mList == null || mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an item is deleted.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate and look up views only once per row view, then reuse the cached holder when the
        // view is recycled.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_shoppingcart_lv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置图片
        holder.ivImage.setDefaultImageResId(R.mipmap.image_loading);
        holder.ivImage.setErrorImageResId(R.mipmap.image_fail);
        holder.ivImage.setImageUrl(mList.get(i).pic, MyApplication.imageLoader);
        // 设置标题
        holder.tvContent.setText(mList.get(i).name);
        // 设置价格
        holder.tvPrice.setText(mList.get(i).price + "");
        // 设置购买的数量
        holder.tvNum.setText(mList.get(i).num + "");
        // 设置商品是否被选中
        holder.cb.setOnCheckedChangeListener(null);
        // The old listener is cleared before setChecked so that rebinding a recycled row does not
        // fire the previous row's listener and overwrite another item's isSelect.
        holder.cb.setChecked(mList.get(i).isSelect);
        // 设置选择监听
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selection is local only: no request is sent, and the host is told right away so
                // it can recompute the total.
                if (isChecked) {
                    mList.get(i).isSelect = true;
                } else {
                    mList.get(i).isSelect = false;
                }

                notifyDataSetChanged();
                mShopCartGoodsNumChangeListener.onGoodsNumChange();
            }
        });
        // 调用减少商品数量的接口
        holder.ibReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, num 3 becomes 2 and 2 is sent to the server; at num 1 the
                // confirmation dialog opens and the item is kept.
                if (mList.get(i).num > 1) {
                    mList.get(i).num--;
                    notifyDataSetChanged();
                    // The listener fires only from the success callback of this request, not from
                    // the local change above.
                    changeShoppingCartGoodsNum(mList.get(i).goodsid, mList.get(i).num);
                } else {
                    Dialog viewDialogDeleteGoods
                            = new ViewDialogDeleteGoods(mContext, R.style.MyDialog,i);
                    viewDialogDeleteGoods.show();
                }
            }
        });
        // 调用增加商品数量的接口
        holder.ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked here; the new count is sent as-is.
                mList.get(i).num++;
                notifyDataSetChanged();
                changeShoppingCartGoodsNum(mList.get(i).goodsid, mList.get(i).num);
            }
        });

        // Only the image and the delete button swap; text and quantity controls stay the same in
        // both modes.
        if(mode == MODE_NORMAL){
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.GONE);
        }else{
            holder.ivImage.setVisibility(View.GONE);
            holder.btnDelete .setVisibility(View.VISIBLE);
        }
        // Unlike minus at quantity 1, this deletes without asking for confirmation.
        holder .btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGoods(i);
            }
        });
        // The title and the image both open product details, passing goodsid under the key
        // "productID".
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(mContext, ProductDetailsActivity.class,"productID",mList.get(i).goodsid);
            }
        });
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(mContext, ProductDetailsActivity.class,"productID",mList.get(i).goodsid);
            }
        });
        return convertView;
    }
    /**
     * The entry object is captured before the request so that the callback removes that object
     * rather than whatever sits at the index once the request finishes.
     */
    private void deleteGoods(final int itemPosition){
        final ShoppingCartBean.Basketlist goods = mList.get(itemPosition);
        // The delete request is keyed by the entry's tid, while quantity changes use goodsid.
        ApiRequest.deleteShoppingCartGoods(mContext, goods.tid, new JsonHttpHandler(mContext) {
            @Override
            public void onDo(String response) {
                super.onDo(response);
                mList.remove(goods);
                notifyDataSetChanged();
                mShopCartGoodsNumChangeListener.onGoodsNumChange();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the absolute new count, not a +1 or -1 step.
     */
    private void changeShoppingCartGoodsNum(String goodsid,int goodsnum){
        ApiRequest.changeShoppingCartGoodsNum(mContext, goodsid, goodsnum, new JsonHttpHandler(mContext) {
            @Override
            public void onDo(String response) {
                super.onDo(response);
                mShopCartGoodsNumChangeListener.onGoodsNumChange();
            }
        });
    }


    /**
     * Caches the row's child views so each bind skips repeated findViewById calls.
     */
    private class ViewHolder {
        public TextView tvContent;
        public TextView tvPrice;
        public TextView tvNum;
        public TextView tvSpecs;
        public NetworkImageView ivImage;
        public CheckBox cb;
        public ImageButton ibReduce;
        public ImageButton ibAdd;
        public Button btnDelete;

        public ViewHolder(View view) {
            tvContent = (TextView) view.findViewById(R.id.tv_connent);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvSpecs = (TextView) view.findViewById(R.id.tv_specs);
            ivImage = (NetworkImageView) view.findViewById(R.id.iv_product_image);
            cb = (CheckBox) view.findViewById(R.id.cb_select);
            ibReduce = (ImageButton) view.findViewById(R.id.ib_reduce);
            ibAdd = (ImageButton) view.findViewById(R.id.ib_add);
            btnDelete = (Button) view.findViewById(R.id.btn_delete);

        }
    }

    /**
     * 删除商品的确认对话框
     */
    public class ViewDialogDeleteGoods extends Dialog implements
            View.OnClickListener {
        /**
         * Confirmation dialog for removing an entry when minus is pressed at quantity 1; it stores
         * the row position that deleteGoods will use.
         */
        private Context context;
        private int itemPosition;

        protected ViewDialogDeleteGoods(Context context) {
            super(context);
            this.context = context;
        }

        public ViewDialogDeleteGoods(Context context, int theme,int position) {
            super(context, theme);
            this.context = context;
            this.itemPosition = position;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before initView, because findViewById returns the dialog's
            // buttons only after this.
            this.setContentView(R.layout.dialog_shoppingcartdeletegoods);

            initView();
        }

        private void initView() {
            Button back = (Button) findViewById(R.id.back_shoppingcart);
            back.setOnClickListener(this);

            Button settlement = (Button) findViewById(R.id.settlement);
            settlement.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the settlement button deletes; any click, including back, then closes the
                // dialog.
                case R.id.settlement:
                    deleteGoods(itemPosition);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Implemented by the host to refresh cart totals whenever selection, quantity or contents
     * change.
     */
    public interface ShopCartGoodsNumChangeListener {
        public void onGoodsNumChange();
    }
}
