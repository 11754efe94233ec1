// Stand-in for the com.bigkoo.pickerview library: the base of pickers shown either as a sheet at the bottom of the
// activity's content view or, when isDialog() is true, in a Dialog. Subclasses inflate into contentContainer.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class BasePickerView {

    protected Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private FrameLayout rootView;
    private Dialog mDialog;
    private Animation inAnim;

    public BasePickerView(Context context) {
        this.context = context;
    }

    protected void initViews() {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        if (isDialog()) {
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(rootView);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.setBackgroundColor(Color.parseColor("#60000000"));
            rootView.setClickable(true);
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * Builds only an enter animation; the library's picker also has an exit animation.
     */
    protected void init() {
        inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inAnim.setDuration(300);
    }

    protected void initEvents() {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected BasePickerView setOutSideCancelable(boolean isCancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(isCancelable);
        }
        if (isCancelable) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return false;
                }
            });
        } else {
            rootView.setOnTouchListener(null);
        }
        return this;
    }

    public boolean isDialog() {
        return false;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        if (inAnim != null) {
            contentContainer.startAnimation(inAnim);
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return rootView.getParent() != null;
    }

    /**
     * Removes the sheet at once; the library's picker first plays its exit animation and then
     * calls its dismiss listener, which this stub has no way to set.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            return;
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
