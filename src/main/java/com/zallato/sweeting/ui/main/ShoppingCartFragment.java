/*
 * Shows the user's shopping cart as a selectable list, with a running total of the selected goods,
 * and starts checkout or deletion from it. The cart is fetched on every resume, and
 * ShoppingCartListHandler stores it in shoppingCartBean and the adapter. From then on, the
 * adapter's item isSelect and num values are the source for selectNum and selectPrice, which
 * onGoodsNumChange recomputes and assignView displays. Checkout first consults
 * inspectOrderNewBean, which is fetched when the fragment becomes visible, then either opens a
 * pending-order dialog or runs the stock check. Deletion removes rows locally before the server
 * answers, and a failed request reloads the whole cart.
 */
package com.zallato.sweeting.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.ShoppingCartLvAdapter;
import com.zallato.sweeting.bean.InspectOrderBean;
import com.zallato.sweeting.bean.InspectOrderNewBean;
import com.zallato.sweeting.bean.JudgeStockBean;
import com.zallato.sweeting.bean.MakeOrderBean;
import com.zallato.sweeting.bean.ShoppingCartBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.cart.ConfirmOrderNewActivity;
import com.zallato.sweeting.ui.home.buy.ProductListActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.view.ViewDialogHaveWaitPayOrderNew;
import com.zallato.sweeting.view.ViewDialogShoppingCartNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener, ShoppingCartLvAdapter.ShopCartGoodsNumChangeListener {


    /**
     * Captured in onCreateView and passed as the context of every request and navigation, so
     * requests made before the view exists have no activity.
     */
    private Activity mActivity;
    private TextView tvSettlement;
    private ListView lv;
    private TextView tvEdit, tvTitle;
    private TextView tvDeleteMultiple;
    private LinearLayout layoutTotalPrice;
    private TextView tvTotalPrice;
    private LinearLayout layout_no_goods;
    /**
     * Select-all box. Its listener rewrites the isSelect flag of every adapter item and is also
     * driven from code when the cart loads or empties.
     */
    public static CheckBox cb;
    private ShoppingCartLvAdapter adapter;
    private List<ShoppingCartBean.Basketlist> listProduct = new ArrayList<ShoppingCartBean.Basketlist>();
    /**
     * Latest cart response. Besides the server's list and totals, it carries the selectNum and
     * selectPrice that assignView shows.
     */
    private ShoppingCartBean shoppingCartBean;
    private InspectOrderBean inspectOrderBean;
    /**
     * Stays null until the pending-order request answers. Settlement treats null as having no
     * pending order.
     */
    private InspectOrderNewBean inspectOrderNewBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
        mActivity = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume rebuilds the list, resets every selection to true and replaces
        // shoppingCartBean.
        getShoppingCartList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView has run. Without a view, mActivity
        // and the widgets are not set yet, so the request is skipped.
        if (isVisibleToUser && getView() != null) {
            ApiRequest.noPaymentOrderNew(mActivity, new NoPaymentOrderNewHandler(mActivity));
        }
    }

    private void getShoppingCartList() {
        ApiRequest.getShoppingCartList(mActivity, new ShoppingCartListHandler(mActivity));
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.text_titlebar_title);
        tvTitle.setText(getString(R.string.shopping_cart));
        tvEdit = (TextView) view.findViewById(R.id.text_titlebar_menu);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setText(getString(R.string.edit));
        tvEdit.setOnClickListener(this);
        cb = (CheckBox) view.findViewById(R.id.all_select);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box can change before the first cart response arrives. There are then no
                // totals to update, so nothing is done.
                if (shoppingCartBean == null) {
                    return;
                }
                if (isChecked) {
                    for (int i = 0; i < adapter.mList.size(); i++) {
                        adapter.mList.get(i).isSelect = true;
                    }
                    //处理刷新购物车显示
                    onGoodsNumChange();
                } else {
                    for (int i = 0; i < adapter.mList.size(); i++) {
                        adapter.mList.get(i).isSelect = false;
                    }
                    // With nothing selected, the totals are zeroed directly rather than summed.
                    shoppingCartBean.selectPrice = 0;
                    shoppingCartBean.selectNum = 0;
                }
                assignView();
                adapter.notifyDataSetChanged();
            }
        });
        tvSettlement = (TextView) view.findViewById(R.id.settlement);
        tvSettlement.setOnClickListener(this);
        lv = (ListView) view.findViewById(R.id.lv_shoppint_cart);
        adapter = new ShoppingCartLvAdapter(mActivity, this);
        lv.setAdapter(adapter);

        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        tvDeleteMultiple = (TextView) view.findViewById(R.id.tv_delete_multiple);
        tvDeleteMultiple.setOnClickListener(this);
        layoutTotalPrice = (LinearLayout) view.findViewById(R.id.layout_total_price);

        layout_no_goods = (LinearLayout) view.findViewById(R.id.layout_no_goods);
        layout_no_goods.setOnClickListener(this);
    }

    private void assignView() {
        tvTotalPrice.setText(shoppingCartBean.selectPrice + "");
        tvSettlement.setText("结算" + "(" + shoppingCartBean.selectNum + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement:
                // A pending unpaid order blocks a new checkout. The dialog is shown instead of the
                // stock check.
                if (inspectOrderNewBean != null && inspectOrderNewBean.isOrder()) {
                    ViewDialogHaveWaitPayOrderNew viewDialogHaveWaitPayOrderNew = new ViewDialogHaveWaitPayOrderNew(getActivity(), R.style.MyDialog, inspectOrderNewBean);
                    viewDialogHaveWaitPayOrderNew.show();
                } else {
                    judgeStock();
                }
                break;
            case R.id.layout_no_goods:
                IntentClassUtils.intent(mActivity, ProductListActivity.class);
                break;
            case R.id.tv_delete_multiple:
                deleteMultipleGoods();
                break;
            case R.id.text_titlebar_menu:
                changeEditMode();
                break;
        }
    }

    /**
     * 判断库存
     */
    private void judgeStock() {
        // Only the goodsid and num of selected rows are sent. Unselected rows are ignored.
        List<MakeOrderBean> listGoods = new ArrayList<MakeOrderBean>();
        for (int i = 0; i < adapter.mList.size(); i++) {
            if (adapter.mList.get(i).isSelect()) {
                MakeOrderBean goodsBean = new MakeOrderBean();
                goodsBean.goodsid = adapter.mList.get(i).goodsid;
                goodsBean.num = adapter.mList.get(i).num;
                listGoods.add(goodsBean);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(listGoods);
        if (listGoods.size() > 0) {
            // Large-area users need a server stock check before confirming. Others go straight to
            // the confirmation screen with the same JSON under the goodsinfo key.
            if (AccountHelper.getUser().isLargeArea()) {
                ApiRequest.judgeStockNew(mActivity, json, new JudgeStockNewHandler(mActivity));
            } else {
                IntentClassUtils.intentAndPassValue(mActivity, ConfirmOrderNewActivity.class, "goodsinfo", json);
            }
        } else {
            ToastHelper.ShowToast("请选择购买产品", mActivity);
        }
    }

    private void deleteMultipleGoods() {
        String specIds = "";
        List<Integer> listDeleteSub = new ArrayList<>();
        for (int i = 0; i < adapter.mList.size(); i++) {
            if (adapter.mList.get(i).isSelect()) {
                // Builds a comma-joined id list. For example, selected tids 7 and 9 give "7,9,",
                // and the trailing comma is cut before sending.
                specIds += adapter.mList.get(i).tid + ",";
                listDeleteSub.add(i);
            }
        }
        int[] arrayDeleteSub = new int[listDeleteSub.size()];
        for (int i = 0; i < listDeleteSub.size(); i++) {
            arrayDeleteSub[i] = listDeleteSub.get(i);
        }
        // Indices are removed from highest to lowest so each removal does not shift the positions
        // still to be removed. For selected rows 1 and 3, row 3 goes first, then row 1. The array
        // holds primitive ints, so remove(int) deletes by position.
        Arrays.sort(arrayDeleteSub);
        for (int i = arrayDeleteSub.length - 1; i >= 0; i--) {
            if (i <= adapter.mList.size())
                adapter.mList.remove(arrayDeleteSub[i]);
        }
        // The list is shortened before the server confirms. DeleteGoodsHandler.onFail restores it
        // by reloading the cart.
        adapter.notifyDataSetChanged();
        if (!specIds.equals("")) {
            ApiRequest.deleteShoppingCartGoods(mActivity, specIds.substring(0, specIds.length() - 1), new DeleteGoodsHandler(mActivity));
        } else {
            ToastHelper.ShowToast("请选择要删除的商品", mActivity);
        }
    }

    private void changeEditMode() {
        // Edit mode is entered only when the cart has rows. It hides settlement and totals and
        // shows the multi-delete button. The other branch restores normal mode.
        if (adapter.mode == ShoppingCartLvAdapter.MODE_NORMAL) {
            if (adapter.mList.size() > 0) {
                adapter.mode = ShoppingCartLvAdapter.MODE_EDIT;
                tvSettlement.setVisibility(View.GONE);
                layoutTotalPrice.setVisibility(View.INVISIBLE);
                tvDeleteMultiple.setVisibility(View.VISIBLE);
                tvEdit.setText("完成");
            } else {
                ToastHelper.ShowToast("请先选购商品", mActivity);
            }
        } else {
            adapter.mode = ShoppingCartLvAdapter.MODE_NORMAL;
            tvSettlement.setVisibility(View.VISIBLE);
            layoutTotalPrice.setVisibility(View.VISIBLE);
            tvDeleteMultiple.setVisibility(View.GONE);
            tvEdit.setText("编辑");
        }
        adapter.notifyDataSetChanged();
    }

    private void showShoppingCartDialog(JudgeStockBean judgeStockBean) {
        Dialog dialogOrderMessage = new ViewDialogShoppingCartNew(getActivity(), R.style.MyDialog, judgeStockBean);
        dialogOrderMessage.show();
    }

    /**
     * Called by the adapter when a quantity or selection changes, and by the select-all and delete
     * paths. It switches between the empty placeholder and the list, then recounts the totals.
     */
    @Override
    public void onGoodsNumChange() {
        if (adapter.mList.size() == 0) {
            reductionEditBtnState();
            layout_no_goods.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            cb.setChecked(false);
            cb.setEnabled(false);
        } else {
            layout_no_goods.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
        // Totals are rebuilt from scratch. For example, a selected row with num 2 and price 5 plus
        // an unselected row with num 1 and price 8 give selectNum 2 and selectPrice 10.
        shoppingCartBean.selectPrice = 0;
        shoppingCartBean.selectNum = 0;
        if (adapter.mList.size() > 0) {
            for (int i = 0; i < adapter.mList.size(); i++) {
                if (adapter.mList.get(i).isSelect()) {
                    shoppingCartBean.selectNum = shoppingCartBean.selectNum + adapter.mList.get(i).num;
                    shoppingCartBean.selectPrice = shoppingCartBean.selectPrice + adapter.mList.get(i).num * adapter.mList.get(i).price;
                }
                if (i == adapter.mList.size() - 1)
                    break;
            }
        }
        assignView();
    }

    class ShoppingCartListHandler extends JsonHttpHandler {

        public ShoppingCartListHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Each response replaces both shoppingCartBean and listProduct, so edits made to the
            // old list are dropped.
            shoppingCartBean = new Gson().fromJson(response, ShoppingCartBean.class);
            listProduct = shoppingCartBean.basketlist;

            if (listProduct.size() == 0) {
                adapter.setItems(listProduct);
                layout_no_goods.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                cb.setChecked(false);
                cb.setEnabled(false);
            } else {
                layout_no_goods.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                for (int i = 0; i < listProduct.size(); i++) {
                    // Every item starts selected after a load.
                    listProduct.get(i).isSelect = true;
                }
                adapter.setItems(listProduct);
                cb.setEnabled(true);
                // Checking the box may fire its listener and recompute the totals. The lines below
                // then set them from the server's totalnum and totalprice.
                cb.setChecked(true);
            }
            shoppingCartBean.selectNum = shoppingCartBean.totalnum;
            shoppingCartBean.selectPrice = shoppingCartBean.totalprice;
            assignView();
        }
    }

    class NoPaymentOrderNewHandler extends JsonHttpHandler {

        public NoPaymentOrderNewHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            inspectOrderNewBean = new Gson().fromJson(response, InspectOrderNewBean.class);
            // Finding a pending order here immediately opens the confirmation screen for that
            // order, keyed by blanketorderno.
            if (inspectOrderNewBean.isOrder()) {
                IntentClassUtils.intentAndPassValue(mActivity, ConfirmOrderNewActivity.class, "blanketorderno", inspectOrderNewBean.blanketorderno);
            }
        }
    }

    class JudgeStockNewHandler extends JsonHttpHandler {

        public JudgeStockNewHandler(Context context) {
            super(context);
            // The progress dialog text is set in the constructor, so it appears while the stock
            // request runs.
            setShowProgressDialog("正在判断产品库存");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            JudgeStockBean judgeStockBean = new Gson().fromJson(response, JudgeStockBean.class);

            // When isNoBook holds, checkout proceeds with both the goodsinfo and bookgoodsinfo
            // lists as strings. Otherwise, the dialog shows the stock result for the user to
            // decide.
            if (judgeStockBean.isNoBook()) {
                IntentClassUtils.intentAndPassValue(mActivity, ConfirmOrderNewActivity.class, "goodsinfo", judgeStockBean.goodsinfo.toString(), "bookgoodsinfo", judgeStockBean.bookgoodsinfo.toString());
            } else {
                showShoppingCartDialog(judgeStockBean);
            }
        }
    }

    class DeleteGoodsHandler extends JsonHttpHandler {

        public DeleteGoodsHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            adapter.notifyDataSetChanged();
            // Rows were already removed locally, so this only refreshes the totals and views. When
            // nothing remains, the block below also resets edit mode and the select-all box.
            onGoodsNumChange();
            if (adapter.mList.size() == 0) {
                reductionEditBtnState();
                layout_no_goods.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                cb.setChecked(false);
                cb.setEnabled(false);
            }
        }

        @Override
        public void onFail(String msg) {
            super.onFail(msg);
            // Reloading from the server restores rows that were removed locally but not deleted
            // remotely.
            getShoppingCartList();
        }
    }

    /**
     * Returns the screen to normal mode and zeroes the shown totals. It is used when the cart
     * becomes empty, since edit mode has nothing left to act on.
     */
    private void reductionEditBtnState() {
        adapter.mode = ShoppingCartLvAdapter.MODE_NORMAL;
        tvSettlement.setVisibility(View.VISIBLE);
        layoutTotalPrice.setVisibility(View.VISIBLE);
        tvDeleteMultiple.setVisibility(View.GONE);
        tvEdit.setText("编辑");
        shoppingCartBean.selectPrice = 0;
        shoppingCartBean.selectNum = 0;
        assignView();
    }
}
