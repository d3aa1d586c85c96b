/*
 * Drives the scanning screen through Robolectric's shadowed camera. frame builds a synthetic
 * preview buffer, with a QR code drawn in when text is given. show hands that buffer to the
 * activity's preview callback and then settles. The single test shows three outcomes. A blank
 * frame leaves the scanner open and starts nothing. A coded frame from the home screen forwards
 * the whole text to the sales screen. A coded frame from the delivery screen returns it with
 * result code 1, and the delivery screen shows the code without the URL prefix.
 */
package com.zallato.sweeting.order;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.home.TerminalSalesActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.DeliverGoodsActivity;
import com.zallato.sweeting.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 job 6: the camera screen decodes the QR code of a preview frame. */
public class ScannerTest extends OrderTest {

    /** A 640x480 NV21 preview frame: white, with the QR code of text in it when text is given. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full-size luma plane (640*480 = 307200 bytes) followed by interleaved chroma
        // at half that size, so the buffer holds 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Setting every chroma byte to 128 makes the colour neutral, so the image is plain white
        // outside the code.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // The code is centred, since (640-300)/2 = 170 and (480-300)/2 = 90. Only luma
                    // bytes are written, and a set module becomes black (0).
                    frame[(y + 90) * 640 + x + 170] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
        }
        return frame;
    }

    private static CaptureActivity show(CaptureActivity scanner, String text) throws Exception {
        // The camera is the activity's private field, read so that its shadow can deliver the
        // frame as if the preview had produced it.
        shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).invokePreviewCallback(frame(text));
        settle();
        return scanner;
    }

    @Test
    public void scannerDecodesTheFrameForHomeAndForTheScreenThatAsked() throws Exception {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.layout_expect);
        Intent scan = next(main);
        // The home screen tags its scan request with index 3 in the intent.
        assertEquals(3, scan.getIntExtra("index", 0));
        CaptureActivity scanner = open(CaptureActivity.class, scan);
        show(scanner, null);
        assertFalse(scanner.isFinishing());
        // A frame with no code must neither finish the scanner nor start anything, so the same
        // scanner can take the next frame.
        assertNull(next(scanner));
        show(scanner, WEIXIN + "SW1000000001");
        Intent sales = next(scanner, TerminalSalesActivity.class);
        assertEquals(WEIXIN + "SW1000000001", sales.getStringExtra("result"));
        assertTrue(scanner.isFinishing());

        DeliverGoodsActivity deliver = open(DeliverGoodsActivity.class, new Intent().putExtra("orderno", "2").putExtra("totalnum", "1"));
        click(deliver, R.id.iv_product_no);
        scan = next(deliver);
        scanner = show(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get(), WEIXIN + "SW1000000002");
        // Started for a result, the scanner answers with result code 1 rather than RESULT_OK.
        assertEquals(1, shadowOf(scanner).getResultCode());
        // The result is handed to the delivery screen explicitly, since the shadowed activities
        // are not linked.
        shadowOf(deliver).receiveResult(scan, 1, shadowOf(scanner).getResultIntent());
        assertEquals("SW1000000002", text(deliver, R.id.et_product_no));
    }
}
