/*
 * Callbacks for a click or a "more" action at an item position.
 */
package cn.com.ralvonix.home.listener;

public interface OnItemActionListener {
    void OnItemClick(int position);

    void OnItemMore(int position);

}
