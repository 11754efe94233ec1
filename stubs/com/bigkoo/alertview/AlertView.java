// Stand-in for the com.bigkoo.alertview library: an alert or action sheet drawn as an overlay on the activity's
// content view (not a Dialog). Buttons: cancel is -1, the others count from 0 over the `destructive`
// entries, then `others`; destructive entries are painted red.
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private static final int COLOR_NORMAL = Color.parseColor("#007AFF");
    private static final int COLOR_DESTRUCTIVE = Color.RED;
    private static final int COLOR_TITLE = Color.BLACK;
    private static final int COLOR_MESSAGE = Color.DKGRAY;

    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private final List<String> items = new ArrayList<>();
    private final List<String> destructive;
    private final String cancel;
    private final float density;

    private ViewGroup decorView;
    private FrameLayout rootView;
    private LinearLayout contentContainer;
    private LinearLayout extContainer;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.style = style;
        this.cancel = cancel;
        this.onItemClickListener = onItemClickListener;
        this.destructive = destructive == null ? new ArrayList<String>() : Arrays.asList(destructive);
        items.addAll(this.destructive);
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        this.density = context.getResources().getDisplayMetrics().density;
        initViews(title, msg);
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    private void initViews(String title, String msg) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setClickable(true);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams contentParams;
        if (style == Style.Alert) {
            contentParams = new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            contentParams.setMargins(dp(10), 0, dp(10), dp(10));
        }
        rootView.addView(contentContainer, contentParams);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(roundRect(Color.WHITE));
        contentContainer.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setPadding(dp(15), dp(12), dp(15), dp(12));
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(COLOR_TITLE);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            header.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (msg != null) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setTextColor(COLOR_MESSAGE);
            msgView.setTextSize(14);
            msgView.setGravity(Gravity.CENTER);
            header.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (title != null || msg != null) {
            card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        card.addView(extContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (style == Style.Alert) {
            initAlertButtons(card);
        } else {
            initActionSheetButtons(card);
        }
    }

    private void initAlertButtons(LinearLayout card) {
        int total = items.size() + (cancel != null ? 1 : 0);
        LinearLayout buttons = new LinearLayout(context);
        boolean horizontal = total <= 2;
        buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        card.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (horizontal && cancel != null) {
            addButton(buttons, cancel, CANCELPOSITION, true);
        }
        for (int i = 0; i < items.size(); i++) {
            addButton(buttons, items.get(i), i, horizontal);
        }
        if (!horizontal && cancel != null) {
            addButton(buttons, cancel, CANCELPOSITION, false);
        }
    }

    private void initActionSheetButtons(LinearLayout card) {
        for (int i = 0; i < items.size(); i++) {
            if (i > 0 || card.getChildCount() > 1) {
                card.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            addButton(card, items.get(i), i, false);
        }
        if (cancel != null) {
            LinearLayout cancelCard = new LinearLayout(context);
            cancelCard.setBackground(roundRect(Color.WHITE));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            contentContainer.addView(cancelCard, params);
            addButton(cancelCard, cancel, CANCELPOSITION, false);
        }
    }

    private void addButton(LinearLayout parent, String text, final int position, boolean weighted) {
        if (weighted && parent.getChildCount() > 0) {
            parent.addView(divider(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!weighted && parent.getChildCount() > 0 && style == Style.Alert) {
            parent.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(10), dp(12), dp(10), dp(12));
        if (position == CANCELPOSITION) {
            button.setTextColor(COLOR_NORMAL);
            button.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (destructive.contains(text)) {
            button.setTextColor(COLOR_DESTRUCTIVE);
        } else {
            button.setTextColor(COLOR_NORMAL);
        }
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams params;
        if (weighted) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(button, params);
    }

    private View divider() {
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(10));
        return drawable;
    }

    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    public void setMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        params.bottomMargin = marginBottom;
        contentContainer.setLayoutParams(params);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Attaches the overlay at once, whereas the library also plays an entering animation.
        decorView.addView(rootView);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Removes the overlay at once, so isShowing is false straight after a button click. The
     * library's dismiss first plays an exit animation and removes the overlay when it ends.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
