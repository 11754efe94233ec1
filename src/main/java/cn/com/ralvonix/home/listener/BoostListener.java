package cn.com.ralvonix.home.listener;

/**
 * Dialog button callbacks. Both get the selected boost hours and the temperature in tenths of a degree.
 */
public interface BoostListener {
    void onPositiveButton(int hours, int temp);

    void onNeutralButton(int hours, int temp);
}
