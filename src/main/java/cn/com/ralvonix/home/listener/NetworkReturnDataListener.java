package cn.com.ralvonix.home.listener;

/**
 * Des:The interface Network return data listener.
 */
public interface NetworkReturnDataListener {

    /**
     * On successful.
     *
     * @param object   the object
     * @param type     the type
     * @param isCached the is cached
     */
    void onSuccessful(Object object, int type, boolean isCached);

    /**
     * On not data.
     * @param type     the type
     * @param isCached the is cached
     */
    void onNotData(int type, boolean isCached);

    /**
     * On error.
     *
     * @param errorCode the error code
     * @param info      the info
     * @param type      the type
     * @param isCached  the is cached
     */
    void onError(int errorCode, String info, int type, boolean isCached);

}
