/*
 * Lists a user's codes, each with its level name, the code text and a QR image made from that
 * code. Each row has two actions: one builds the QR bitmap again and saves it to the gallery, the
 * other copies the code text to the clipboard and shows a toast. All three uses read
 * mList.get(i).code for the row's position at bind time.
 */
package com.zallato.sweeting.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.MyCodeListBean;
import com.zallato.sweeting.utils.BitmapHelper;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

public class MyCodeListAdapter extends BaseAdapter {

    /**
     * Public backing list, filled through setItems or addItems.
     */
    public List<MyCodeListBean> mList;

    private Context mContext;


    public MyCodeListAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Clears the list before adding, so null input leaves the grid empty.
     */
    public void setItems(List<MyCodeListBean> list) {
        mList.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored, but a redraw still happens.
     */
    public void addItems(List<MyCodeListBean> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList == null || mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_mycodelistgv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_title.setText(mList.get(i).levelName);
        holder.tvCode.setText(mList.get(i).code);

        try {
            // The QR bitmap is encoded again on every bind, with the same 450 argument the save
            // handler uses, so the saved image matches the one on screen.
            holder.ivCode.setImageBitmap(EncodingHandler.createQRCode(mList.get(i).code, 450));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        holder.tvSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a new bitmap from the code instead of reading the one in the
                    // ImageView.
                    Bitmap qrCode = EncodingHandler.createQRCode(mList.get(i).code, 450);
                    BitmapHelper.saveImageToGallery(mContext, qrCode);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tvCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service is fetched at click time from the adapter's context.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw code string, not the level name or any formatted text.
                cmb.setText(mList.get(i).code);
                ToastHelper.ShowToast("复制成功", mContext);
            }
        });


        return view;
    }

    private class ViewHolder {
        TextView tvCode, tvSaveImage, tvCopyText, tv_title;
        ImageView ivCode;

        public ViewHolder(View view) {
            tvCode = (TextView) view.findViewById(R.id.code_text);
            tvSaveImage = (TextView) view.findViewById(R.id.save_image);
            tvCopyText = (TextView) view.findViewById(R.id.copy_text);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            ivCode = (ImageView) view.findViewById(R.id.code_pic);
        }
    }
}
