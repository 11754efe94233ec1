/*
 * Sends asynchronous POST or GET requests through OkHttpUtil's default instance and reports each
 * reply to a NetworkReturnDataListener. Both request methods build an HttpInfo from the url and
 * params and share the callback built by reply. That callback parses a successful body with the
 * shared Gson into the caller's class. requestCode and hideAV go back to the listener untouched,
 * so one listener can tell replies apart.
 */
package cn.com.ralvonix.home.net;

import cn.com.ralvonix.home.listener.NetworkReturnDataListener;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.Map;

public class NetworkHelp {

    /**
     * One Gson instance, reused by every callback this object creates.
     */
    Gson gson = new Gson();

    public NetworkHelp() {

    }

    /**
     * Returns at once; the listener is called later from the callback built by reply.
     */
    public void requestNet(final String url, final Map<String, String> params, final NetworkReturnDataListener listener, final Class clazz, final int requestCode,
                           final boolean hideAV) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(url)
                        .addParams(params).build()
                , reply(listener, clazz, requestCode, hideAV));
    }

    /** Hands the reply to the listener: parsed into clazz on success, else its code and detail. */
    private CallbackOk reply(final NetworkReturnDataListener listener, final Class clazz, final int requestCode,
                             final boolean hideAV) {
        return new CallbackOk() {

                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            Object o = null;
                            try {
                                // A parse exception is only printed and leaves o null, so a
                                // malformed body on a successful request reaches onNotData, not
                                // onError.
                                o = gson.fromJson(result, clazz);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (o != null) {
                                listener.onSuccessful(o, requestCode, hideAV);
                            } else {
                                listener.onNotData(requestCode, hideAV);
                            }
                        } else {
                            // A failed request is not parsed; the listener gets the status code
                            // and the detail text instead.
                            listener.onError(info.getRetCode(), info.getRetDetail(), requestCode, hideAV);
                        }
                    }
                };
    }


    /**
     * Same as requestNet, but the params go out with an asynchronous GET.
     */
    public void requestNetGet(final String url, final Map<String, String> params, final NetworkReturnDataListener listener, final Class clazz, final int requestCode,
                              final boolean hideAV) {
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl(url)
                        .addParams(params).build()
                , reply(listener, clazz, requestCode, hideAV));
    }


}
