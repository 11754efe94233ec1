/*
 * Builds a centred modal dialog from the shared common_dialog layout, with a message and two
 * buttons. The Builder collects texts, click listeners and whether the left button shows, and its
 * setters return the Builder so calls can be chained. create() then inflates the layout, applies
 * only the values that were set, sizes and dims the window, and returns the dialog without showing
 * it. Each create() call inflates a fresh layout and reassigns the Builder's two button fields.
 */
package cn.com.ralvonix.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvonix.home.R;

public class AirDialog extends Dialog {

    public AirDialog(Context context){
        super(context, R.style.MyDialog);
    }

    public static class Builder{
        private Context context;
        private Button rightButton;
        private Button leftButton;
        private String right, left, message;
        private View.OnClickListener leftOCL, rightOCL;
        private boolean leftVisibility = true;
        private boolean rightVisibility = true;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setLeftText(String left){
            this.left = left;
            return this;
        }

        public Builder setRightText(String right){
            this.right = right;
            return this;
        }

        public Builder setLeftOnClick(View.OnClickListener left){
            this.leftOCL = left;
            return this;
        }

        public Builder setRightOnClick(View.OnClickListener right){
            this.rightOCL = right;
            return this;
        }

        public Builder setLeftVisibility(boolean visibility){
            this.leftVisibility = visibility;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AirDialog create(){
            AirDialog dialog = new AirDialog(context);
            // With a null parent, the root's own layout params are not applied, so the window
            // attributes below decide the size instead.
            View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
            leftButton = (Button)layout.findViewById(R.id.dialog_cancel_btn);
            rightButton = (Button)layout.findViewById(R.id.dialog_confirm_btn);
            TextView msg = (TextView)layout.findViewById(R.id.message);
            View line = layout.findViewById(R.id.line);

            // A null or empty text keeps whatever text the layout already gives the button.
            if(!TextUtils.isEmpty(left)){
                leftButton.setText(left);
            }
            if(!TextUtils.isEmpty(right)) {
                rightButton.setText(right);
            }
            // create() never adds a handler that dismisses the dialog, so a listener that should
            // close it must call dismiss itself.
            if(leftOCL != null){
                leftButton.setOnClickListener(leftOCL);
            }
            if(rightOCL != null){
                rightButton.setOnClickListener(rightOCL);
            }
            // Unlike the button texts, an empty message is still set, which clears any text the
            // layout provides.
            if (message != null) {
                msg.setText(message);
            }
            // With the left button gone, the divider is hidden too, and the right button gets a
            // different background drawable for standing alone.
            if(!leftVisibility){
                leftButton.setVisibility(View.GONE);
                rightButton.setBackgroundResource(R.drawable.dialog_left_right_select);
                line.setVisibility(View.GONE);
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.dimAmount = 0.5f;
            // Assigning flags replaces any existing window flags. FLAG_DIM_BEHIND must be set for
            // dimAmount to take effect, so 0.5 dims the screen behind by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            dialog.setContentView(layout);
            // Touches outside do not close the dialog, but the back key still can, since
            // setCancelable is left at its default.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

    }

}
