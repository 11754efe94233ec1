package cn.com.ralvonix.home.listener;

/**
 * Dialog button callbacks. The second argument is a position for positive and a count for neutral.
 */
public interface BoostListener {
    void onPositiveButton(int deleteId, int position);

    void onNeutralButton(int deleteId, int count);
}
