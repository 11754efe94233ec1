/*
 * Combines a scrolling temperature wheel, plus and minus buttons, and a colour swatch, all driven
 * by one shared index, mCurrentIndex. setData must run after inflation and before the first button
 * press or handler message. It loads three resource arrays, one for the temperatures and two for
 * colours, and these are read with the same index. Scrolling, button clicks and parsValue2 change
 * the index. The wheel position and the swatch colours are then applied either directly or through
 * handler messages, and the handler clamps the index to 0 when it is out of range. A registered
 * OnSelectCurrentListener gets the temperature string, plus a type code: 0 after scrolling, 1
 * after plus, 2 after minus.
 */
package cn.com.ralvonix.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.utils.DensityUtil;
import cn.com.ralvonix.home.widget.ScrollerNumberPicker;

import java.util.ArrayList;

public class TempPicker extends LinearLayout {
    ScrollerNumberPicker mTempWheelView;

    ImageView mControlPlusIv;
    ImageView mControlMinusIv;
    RelativeLayout mTempColorIv;


    String[] mTempColorArray;
    String[] mTempColorArrayWai;
    String[] mTemperature;//温度数组

    /**
     * parsValue uses this as the value at index 0. The step between indexes is fixed at half a
     * degree.
     */
    public int mStartTemp = 5;//最低温度
    public int mEndTemp = 32;//最高温度

    private OnSelectCurrentListener mOnSelectListener;//选择当前值

    public TempPicker(Context context) {
        super(context);
    }

    public TempPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Gives callers the two buttons and the wheel, for example so they can style or disable them
     * as a group.
     */
    public View[] getViews() {
        View[] views = {mControlPlusIv, mControlMinusIv, mTempWheelView};
        return views;
    }

    private boolean touchEnable;

    /**
     * When enable is true, onInterceptTouchEvent takes every touch away from the children and both
     * buttons become unclickable. False gives touches back to the children.
     */
    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
        setViewEnabled(mControlMinusIv, !enable);
        setViewEnabled(mControlPlusIv, !enable);

    }

    public void setViewEnabled(View view, boolean b) {
        view.setClickable(b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnable ? true : super.onInterceptTouchEvent(ev);
    }

    private int mCurrentIndex = 0;// 当前选中项

    private static final int UPDATE_WHEEL = 0x01;//滚轮的位置
    private static final int UPDATE_COLOR = 0x02;//色块的颜色变

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Adds the picker layout as children of this view, so the lookups below only work once
        // inflation has finished.
        LayoutInflater.from(getContext()).inflate(R.layout.temp_picker, this);
        mTempColorIv = (RelativeLayout) findViewById(R.id.temp_color_iv);
        mControlPlusIv = (ImageView) findViewById(R.id.holiday_plus_iv);
        mControlMinusIv = (ImageView) findViewById(R.id.holiday_minus_iv);

        mTempWheelView = (ScrollerNumberPicker) findViewById(R.id.holiday_show_temperature_num);
        mTempWheelView.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Records the resting index and redraws the swatch through the handler before it
                // tells the listener.
                mCurrentIndex = id;
                mHandler.sendEmptyMessage(UPDATE_COLOR);

                if (mOnSelectListener != null) {
                    if (mCurrentIndex > mTempColorArray.length || mCurrentIndex < 0) {
                        mCurrentIndex = 0;
                    }
                    mOnSelectListener.wheelPlusOrMinus(mTemperature[mCurrentIndex],0);
                }
            }

            @Override
            public void selecting(int id, String text) {
                // Updates the swatch continuously while the wheel scrolls. The listener is not
                // told until the wheel stops.
                mCurrentIndex = id;
                mHandler.sendEmptyMessage(UPDATE_COLOR);
            }
        });
        mControlPlusIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops at the last temperature, and the minus button below stops
                // at index 0.
                if (mCurrentIndex != mTemperature.length - 1) {
                    mCurrentIndex++;
                    updateWheelAndColor(1);
                }
            }
        });
        mControlMinusIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentIndex != 0) {
                    mCurrentIndex--;
                    updateWheelAndColor(2);
                }
            }
        });
    }

    /**
     * Does synchronously what the two handler messages do, then also passes the type code to the
     * listener, with 1 for plus and 2 for minus. The swatch gets a 10 dp border in the outer
     * colour and is filled with the inner colour, both taken from the same index.
     */
    public void updateWheelAndColor(int type) {
        if (mCurrentIndex > mTempColorArray.length || mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        mTempWheelView.setDefault(mCurrentIndex);
        if (mCurrentIndex > mTempColorArray.length || mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.selectValue(mTemperature[mCurrentIndex]);
            mOnSelectListener.wheelPlusOrMinus(mTemperature[mCurrentIndex],type);
        }

        GradientDrawable mGroupDrawable = (GradientDrawable) mTempColorIv.getBackground();
        int px = DensityUtil.dip2px(getContext(), 10);
        mGroupDrawable.setStroke(px, Color.parseColor(mTempColorArrayWai[mCurrentIndex]));
        int color = Color.parseColor(mTempColorArray[mCurrentIndex]);
        mGroupDrawable.setColor(color);
    }

    public void OnSelectCurrentListener(OnSelectCurrentListener onSelectCurrentListener) {
        mOnSelectListener = onSelectCurrentListener;
    }

    /**
     * The index must be computed before the messages are posted, because the handler reads it when
     * it runs and not when the message is sent.
     */
    public void setData(String defaults) {
        parsValue(defaults);
        mTempWheelView.setData(getTempData());
        mHandler.sendEmptyMessage(UPDATE_WHEEL);
        mHandler.sendEmptyMessage(UPDATE_COLOR);
    }

    public void parsValue(String defaults) {
        // Converts a temperature string to an index in half-degree steps, so "21.5" gives (215 -
        // 50) / 5 = 33. The cast truncates, so "5.2" gives 0.
        mCurrentIndex = (int) (((Float.parseFloat(defaults)) * 10 - (mStartTemp * 10)) / 5);
    }

    /**
     * Moves the wheel straight away, but the swatch and listener update are deferred to the
     * handler.
     */
    public void parsValue2(String parsValue) {
        parsValue(parsValue);

        mTempWheelView.setDefault(mCurrentIndex);
        mHandler.sendEmptyMessage(UPDATE_COLOR);
    }

    /**
     * 获取温度数据
     *
     * @return
     */
    private ArrayList<String> getTempData() {
        // The two colour arrays are read by the same index as the temperatures, so all three must
        // stay the same length and order.
        mTemperature = getContext().getResources().getStringArray(R.array.temperature);
        mTempColorArray = getContext().getResources().getStringArray(R.array.temperature_color);
        mTempColorArrayWai = getContext().getResources().getStringArray(R.array.temperature_wai_color);
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < mTemperature.length; i++) {
            list.add(mTemperature[i]);
        }
        return list;
    }

    /**
     * Created with the no-argument constructor, so the handler runs on the looper of the thread
     * that constructed the view. Each message reads mCurrentIndex as it is when the message is
     * handled.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_WHEEL:
                    if (mCurrentIndex >= mTemperature.length || mCurrentIndex < 0) {
                        mCurrentIndex = 0;
                    }
                    mTempWheelView.setDefault(mCurrentIndex);
                    break;
                case UPDATE_COLOR:
                    if (mCurrentIndex >= mTempColorArray.length || mCurrentIndex < 0) {
                        mCurrentIndex = 0;
                    }
                    if (mOnSelectListener != null) {
                        mOnSelectListener.selectValue(mTemperature[mCurrentIndex]);
                    }
                    GradientDrawable mGroupDrawable = (GradientDrawable) mTempColorIv.getBackground();
                    int px = DensityUtil.dip2px(getContext(), 10);
                    mGroupDrawable.setStroke(px, Color.parseColor(mTempColorArrayWai[mCurrentIndex]));
                    int color = Color.parseColor(mTempColorArray[mCurrentIndex]);
                    mGroupDrawable.setColor(color);
                    break;
                default:
                    break;
            }
        }

    };

    public String getSelectedText() {
        // Returns an empty string before the wheel has been inflated.
        return mTempWheelView != null ? mTempWheelView.getSelectedText() : "";
    }

    /** 选择当前值 **/
    public interface OnSelectCurrentListener {
        void selectValue(String value);

        void wheelPlusOrMinus(String value,int type);
    }
}
