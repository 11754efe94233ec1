package cn.com.ralvonix.home.view.listview;

/**
 * a creator for creating SwipeMenu
 *
 */
public interface SwipeMenuCreator {
    /**
     * Implementations fill the passed menu; nothing is returned, so all setup happens on the
     * argument.
     */
    void create(SwipeMenu menu);
}
