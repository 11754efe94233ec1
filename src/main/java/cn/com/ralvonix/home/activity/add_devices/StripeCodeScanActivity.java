/*
 * Captures a photo with the system camera, decodes a barcode or similar code from it with ZXing,
 * and returns the text to the caller. onCreate fires the capture intent, and onActivityResult
 * receives the returned thumbnail. decode turns the thumbnail's pixels into a string, or into null
 * if no code is found. A failed scan shows a toast and finishes without a result.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.com.ralvonix.home.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class StripeCodeScanActivity extends Activity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on a fresh start; after recreation the earlier capture request is still
        // pending, and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
            } catch (ActivityNotFoundException e) {
                scanFailed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        // Cancelled or empty captures finish without setResult, so the caller sees RESULT_CANCELED
        // and no toast is shown.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        // Without EXTRA_OUTPUT the camera returns a small thumbnail Bitmap under the "data" extra;
        // anything that is not a Bitmap counts as a failed scan.
        Object picture = data.getExtras().get("data");
        String code = picture instanceof Bitmap ? decode((Bitmap) picture) : null;
        if (code == null) {
            scanFailed();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Result", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, with the row stride equal to the width; for example, a 160x120
        // thumbnail fills 19200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time searching this single frame for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void scanFailed() {
        Toast.makeText(this, R.string.scan_code_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
