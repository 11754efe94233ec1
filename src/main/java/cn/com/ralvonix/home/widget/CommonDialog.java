/*
 * Shows a caller-supplied layout inside the pickerview library's BasePickerView container. The
 * Builder collects a context, a layout resource with its CustomListener, an outside-tap cancel
 * flag and dialog mode, and build() hands the Builder to the constructor. The constructor copies
 * these values and then runs initView. initView performs the base class setup, inflates layoutRes
 * into contentContainer and passes the inflated view to customListener.customLayout so the caller
 * can bind its own views.
 */
package cn.com.ralvonix.home.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import cn.com.ralvonix.home.R;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

public class CommonDialog extends BasePickerView {
    private CustomListener customListener;
    private ColorDrawable colorDrawable;
    private boolean cancelable;
    private boolean isDialog;
    private int layoutRes;

    public CommonDialog(Builder builder) {
        super(builder.context);
        this.customListener = builder.customListener;
        this.layoutRes = builder.layoutRes;
        this.isDialog = builder.isDialog;
        this.cancelable = builder.cancelable;
        this.colorDrawable = builder.colorDrawable;
        // The fields are set before initView so that its steps, including any call to the
        // overridden isDialog(), see the Builder's values.
        initView(builder.context);
    }


    private void initView(Context context){
            super.initViews();
            super.init();

            super.initEvents();
            // customListener starts as null and is only set through setLayoutRes, so building
            // without that call throws here.
            customListener.customLayout(LayoutInflater.from(context).inflate(layoutRes, contentContainer));
            setOutSideCancelable(cancelable);
        }


    @Override
    public boolean isDialog() {
        return isDialog;
    }


    public static class Builder {
        //上下文
        private Context context;
        /**
         * Used if setLayoutRes is never called, but a listener is still needed, so this default
         * alone is not enough.
         */
        private int layoutRes = R.layout.pickerview_options;
        //选项的间距倍数
        private float lineSpacingMultiplier = 1.6f;
        //自定义布局
        private CustomListener customListener;
        private ColorDrawable colorDrawable;
        private boolean cancelable = true;
        private boolean isDialog;

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }


        /**
         * Each call makes a new dialog whose layout is inflated immediately.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundDrawable(ColorDrawable colorDrawable) {
            this.colorDrawable = colorDrawable;
            return this;
        }
        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

    }
}
