package cn.com.ralvonix.home.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.HomeActivity;
import cn.com.ralvonix.home.activity.app_setting.SettingActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StandInServer;

import static cn.com.ralvonix.home.TestSupport.waitForStarted;

/** Steps shared by the account tests: text shown on a screen (AlertView overlays too), Settings, an avatar. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** The last view on the screen showing exactly this text, or null. */
    static TextView shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        TextView found = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView f = find(group.getChildAt(i), text);
                if (f != null) found = f;
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found = (TextView) view;
        }
        return found;
    }

    /** From the Home screen the login opened, the settings icon to the Settings screen. */
    static SettingActivity openSettings(Intent home) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        activity.findViewById(R.id.systemSetting_iv).performClick();
        Intent setting = waitForStarted(activity, SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
    }

    /** A PNG of the given size, uploaded as the user's avatar the way the app's crop screen posts it. */
    static void uploadAvatar(String userId, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", userId)
                .addFormDataPart("myFile", "a.png", RequestBody.create(MediaType.get("image/png"), png.toByteArray()))
                .build();
        String url = "https://" + StandInServer.HOST + ":8080/ralvonix/modifyHeadPic";
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.body().string().contains("\"status\":true")) throw new AssertionError("upload refused");
        }
    }
}
