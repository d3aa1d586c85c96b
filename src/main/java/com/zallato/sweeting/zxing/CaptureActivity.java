/*
 * Scans codes from the camera. The camera opens in onResume and is released in onPause. The
 * preview is bound to the SurfaceView by whichever comes last, opening the camera or creating the
 * surface, with hasSurface tracking the surface. Frames are requested one at a time;
 * onPreviewFrame decodes each with zxing and either asks for the next frame or passes the text to
 * handleResult, which forwards or returns it and finishes.
 */
package com.zallato.sweeting.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.home.TerminalSalesActivity;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.io.IOException;

/**
 * 扫码: 相机预览帧交给 zxing 解码, 结果以 "result" 返回
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends Activity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.preview_view)
    private SurfaceView surfaceView;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume binds the preview only while it
     * is set.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.scan_code));
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no argument this opens the first back-facing camera.
        camera = Camera.open();
        if (hasSurface) {
            setPreviewDisplay(surfaceView.getHolder());
        }
        // A one-shot callback delivers a single frame, so onPreviewFrame must register again after
        // a frame without a code.
        camera.setOneShotPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // The callback is cleared and the preview stopped before release, and camera is set to
        // null so surfaceCreated does not bind a released camera.
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // If the camera is not open yet, onResume binds this surface once it opens the camera.
        if (camera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the first width*height bytes as grey levels, which is the Y plane of the default
        // NV21 preview format. The crop is the whole frame, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // A fresh reader tries its default formats. A successful decode does not re-register
            // the callback, so no more frames arrive.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            handleResult(result.getText());
        } catch (NotFoundException e) {
            // 这一帧没有码, 等下一帧
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void handleResult(String text) {
        // When the caller passes no index it defaults to 0, which takes the setResult path.
        int index = getIntent().getIntExtra("index", 0);
        // getCallingActivity() is non-null only when the activity was started for a result, so a
        // caller waiting for one always gets it, even with index 3.
        if (index == 3 && getCallingActivity() == null) {
            // 首页扫码: 进入终端销售
            IntentClassUtils.intentAndPassValue(this, TerminalSalesActivity.class, "result", text);
        } else {
            // Example: index 1 returns resultCode 1 with the text; index 0 or 2, or index 3 with a
            // calling activity, returns RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("result", text);
            // 发货页扫产品二维码(index 1)以 resultCode 1 区分于快递单号
            setResult(index == 1 ? 1 : RESULT_OK, intent);
        }
        // Runs on both paths, so scanning ends after the first decoded code.
        finish();
    }
}
