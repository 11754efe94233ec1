/*
 * Holds the look of one swipe-menu button as plain values that SwipeMenuListView reads when it
 * builds that button's TextView.
 */
package cn.com.ralvonix.home.view.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, title colour and size (sp), background and width
 * (px).
 */
public class SwipeMenuItem {

    /**
     * Used only to turn the title resource into text.
     */
    private final Context mContext;
    private String title;
    private int titleColor;
    private int titleSize;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(int resId) {
        // The resolved text is stored, not the resource id.
        this.title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /**
     * A size of 0 or less leaves the TextView's default text size.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * A width of 0 or less makes the list use 90dp for this button.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
