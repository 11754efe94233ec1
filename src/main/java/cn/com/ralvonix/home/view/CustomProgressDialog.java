/*
 * Shows a loading layout in a dialog that stays open on outside taps. The one-argument constructor
 * makes it closable with the back key and uses the default progress style.
 */
package cn.com.ralvonix.home.view;

import android.app.Dialog;
import android.content.Context;

import cn.com.ralvonix.home.R;

/**
 * 自定义显示Loading的Diaog
 */
public class CustomProgressDialog extends Dialog {


    public CustomProgressDialog(Context context) {
        this(context, true, R.style.CustomProgressDialog);
    }

    public CustomProgressDialog(Context context, boolean cancelable,
                                int theme) {
        super(context, theme);
        setContentView(R.layout.activity_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

    }


}
