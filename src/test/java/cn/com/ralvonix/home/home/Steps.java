package cn.com.ralvonix.home.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.crop.MyCropActivity;

import static cn.com.ralvonix.home.TestSupport.waitForStarted;
import static cn.com.ralvonix.home.TestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the home, settings and profile tests: alert buttons, the host's system and camera answers, the crop screen. */
final class Steps {

    private Steps() {
    }

    /** Lets the main looper run what is due (ButterKnife's click debouncing is lifted by a posted task). */
    static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** FileProvider keeps each authority's folders in a static cache; every test has its own data folder. */
    static void forgetSharedFolders() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the alert or sheet button showing the text of the given string. */
    static void tap(Activity activity, int stringId) {
        View button = findText(activity.getWindow().getDecorView(), activity.getString(stringId));
        assertNotNull(activity.getString(stringId), button);
        click(button);
    }

    /** The system permission dialog: the user grants what the activity asked for. */
    static void grantAsked(Activity activity, int expectedCode) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        org.junit.Assert.assertEquals(expectedCode, asked.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** The camera app: writes a picture into the EXTRA_OUTPUT uri and reports RESULT_OK. */
    static void cameraAnswers(Activity activity, Intent capture) throws Exception {
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Runs the crop screen the host opened (rotate left, done) and hands its result back to the host. */
    static void cropAndUpload(Activity host) {
        Intent request = waitForStarted(host, MyCropActivity.class);
        ActivityController<MyCropActivity> controller = Robolectric.buildActivity(MyCropActivity.class, request).setup();
        MyCropActivity crop = controller.get();
        waitUntil(() -> loaded(crop.findViewById(R.id.cropImageView)));
        click(crop, R.id.buttonRotateLeft);
        click(crop, R.id.buttonDone);
        waitUntil(crop::isFinishing);
        shadowOf(host).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static boolean loaded(View cropView) {
        try {
            java.lang.reflect.Field bitmap = cropView.getClass().getDeclaredField("mBitmap");
            bitmap.setAccessible(true);
            return bitmap.get(cropView) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Bitmap shown(Activity activity, int imageViewId) {
        Object d = ((ImageView) activity.findViewById(imageViewId)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
