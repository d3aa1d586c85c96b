/*
 * Shows one bank card's details and lets the user delete it. On create, the card id is read from
 * the launching intent, the title bar is wired, and a details request is sent. Its handler parses
 * the JSON reply into bankCardParticularsBean and fills the logo, name and number views. The
 * delete button opens a confirmation dialog built from that bean, and the dialog's own handler
 * sends the delete request and, on success, closes this activity. Until the details reply has been
 * parsed the bean is null, so the delete button does nothing.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.BankCardParticularsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

@ContentView(R.layout.activity_mybarkcardedit)
public class MyBankCardEditActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;
    @ViewInject(R.id.img_video)
    private NetworkImageView img_logo;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_del_title)
    private TextView tv_del_title;
    private Activity mActivity;
    /**
     * Stays the empty string when the intent carries no "id" extra, and that empty id is still
     * sent with the details request.
     */
    private String cardId = "";
    private BankCardParticularsBean bankCardParticularsBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Injection must run before initView, which dereferences the injected views.
        ViewUtils.inject(this);
        initView();
        setBankCardParticulars();
    }
    private void initView(){
        try{
            // Any exception while reading the extra is swallowed, which leaves cardId as the empty
            // string.
            String id = getIntent().getStringExtra("id");
            if (id != null)
                cardId = id;
        }catch (Exception e){}
        Log.e("isId",cardId);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.my_bank_card));
        btnDelete.setOnClickListener(this);
    }
    private void setBankCardParticulars(){
        ApiRequest.setBankCardParticulars(mActivity, cardId, new BankCardParticularsHandler(mActivity));
    }
    /**
     * Called only from the details handler, after the bean is set. The loading and error images
     * are set before the URL is handed to the shared image loader.
     */
    private void assignView(){
        tv_title.setText(bankCardParticularsBean.cate_title);
        tv_num.setText(bankCardParticularsBean.cardnum);
        img_logo.setDefaultImageResId(R.mipmap.image_loading);
        img_logo.setErrorImageResId(R.mipmap.image_fail);
        img_logo.setImageUrl(bankCardParticularsBean.logo, MyApplication.imageLoader);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_titlebar_back_button:
                this.finish();
                break;
            case R.id.btn_delete:
                showDeleteCardDialog();
                break;
        }
    }
    private void showDeleteCardDialog() {
        if (bankCardParticularsBean == null) return; // 详情还没返回或获取失败
        // The dialog takes the id from the parsed reply, not the intent's cardId, and its message
        // embeds the card's category title.
        Dialog deleteCardDialog = new ViewDialogDeleteBarkCard(
                mActivity, R.style.MyDialog, "确定要删除" + bankCardParticularsBean.cate_title + "吗？", bankCardParticularsBean.id);
        deleteCardDialog.show();
    }
    // 删除银行卡确认对话框
    public class ViewDialogDeleteBarkCard extends Dialog implements
            View.OnClickListener {
        private Context context;
        private String message = "";
        /**
         * Shadows the activity's cardId. It holds the id passed to the four-argument constructor
         * and stays empty with the one-argument one.
         */
        private String cardId = "";
        protected ViewDialogDeleteBarkCard(Context context) {
            super(context);
            this.context = context;
        }
        public ViewDialogDeleteBarkCard(Context context, int theme, String message,String cardId) {
            super(context, theme);
            this.context = context;
            this.message = message;
            this.cardId = cardId;
        }
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before initView, because findViewById on the dialog searches
            // this content.
            setContentView(R.layout.dialog_deletebarkcard);
            initView();
        }
        private void initView() {
            Button btnBack = (Button) findViewById(R.id.back_shoppingcart);
            btnBack.setOnClickListener(this);
            Button btnSettlement = (Button) findViewById(R.id.settlement);
            btnSettlement.setOnClickListener(this);
            TextView tv_del_title = (TextView)findViewById(R.id.tv_del_title);
            tv_del_title.setText(message);
        }
        /**
         * Every click ends in dismiss(). The confirm button (settlement) sends the delete request
         * unless the id is empty, in which case it only shows a toast. Any other click, such as
         * back_shoppingcart, just closes the dialog.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.settlement:
                    if(cardId.equals("")){
                        ToastHelper.ShowToast("ID为空",context);
                        break;
                    }
                    // The request outlives the dismissed dialog, and its handler reports success
                    // and finishes the outer activity.
                    ApiRequest.setBankCardDel(context,cardId,new BankCardDelHandler(context));
                    break;
                default:
                    break;
            }
            dismiss();
        }
        /**
         * This is a non-static inner class, so onDo can reach both the dialog's context and
         * MyBankCardEditActivity.this.
         */
        class BankCardDelHandler extends JsonHttpHandler {

            public BankCardDelHandler(Context context) {
                super(context);
                setShowProgressDialog("正在删除银行卡");
            }

            @Override
            public void onDo(String response) {
                super.onDo(response);
                ToastHelper.ShowToast(R.string.delete_success,ViewDialogDeleteBarkCard.this.context);
               MyBankCardEditActivity.this.finish();
            }
        }
    }
    class BankCardParticularsHandler extends JsonHttpHandler {

        public BankCardParticularsHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取银行卡详情");
        }
        @Override
        public void onDo(String response) {
            super.onDo(response);
            // The whole response body is mapped onto BankCardParticularsBean. Once it is set,
            // showDeleteCardDialog stops returning early.
            bankCardParticularsBean = new Gson().fromJson(response, BankCardParticularsBean.class);
            assignView();
        }
    }
}
