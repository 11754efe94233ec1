package cn.com.ralvonix.home.net;

import com.okhttplib.HttpInfo;
import com.okhttplib.interceptor.ExceptionInterceptor;
import com.okhttplib.interceptor.ResultInterceptor;

/**
 * The interceptors given to OkHttpUtil for every request's result and for its failures. The
 * screens read the answer and the error code themselves, so both hand the info on as it is.
 */
public class HttpInterceptor {

    public static ResultInterceptor ResultInterceptor = new ResultInterceptor() {
        @Override
        public HttpInfo intercept(HttpInfo info) throws Exception {
            return info;
        }
    };

    public static ExceptionInterceptor ExceptionInterceptor = new ExceptionInterceptor() {
        @Override
        public HttpInfo intercept(HttpInfo info) throws Exception {
            return info;
        }
    };
}
