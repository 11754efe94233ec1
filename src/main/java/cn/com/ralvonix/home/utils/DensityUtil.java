package cn.com.ralvonix.home.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel; any positive size gives at least 1 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dpValue * scale + 0.5f);
        return dpValue > 0 && px == 0 ? 1 : px;
    }
}
