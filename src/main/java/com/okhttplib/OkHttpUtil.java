/*
 * Sends form-encoded POST, query-string GET, multipart upload and file download requests through
 * okhttp3, and hands each outcome back as a packed HttpInfo. Every request first passes URL and
 * connectivity checks, in newRequest or inline for downloads, and is then enqueued on a client.
 * Failures and responses are mapped to HttpInfo codes and funnelled through finish, which runs the
 * configured interceptors on the current thread and posts the callback to the main looper. A
 * static globalConfig and globalClient, set by building the Builder returned from init, are the
 * base that getDefault and every later Builder copy. Calls carrying a requestTag are recorded in
 * callsByTag so that destroying an Activity cancels them.
 */
package com.okhttplib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.CallbackOk;
import com.okhttplib.callback.ProgressCallback;
import com.okhttplib.interceptor.ExceptionInterceptor;
import com.okhttplib.interceptor.ResultInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Runs HTTP requests on okhttp3 and hands each result to the caller on the main thread. init()
 * sets the configuration every later request starts from; requests tagged with an Activity are
 * cancelled, and their callbacks dropped, once that Activity is destroyed.
 */
public class OkHttpUtil {

    /**
     * Values for cacheType. Any other value leaves the request's cache control unset, so okhttp's
     * normal caching rules apply.
     */
    private static final int FORCE_NETWORK = 1;
    private static final int FORCE_CACHE = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by identity, so two tags that are equal() but distinct objects keep separate call
     * lists. Every access is synchronized on the map itself.
     */
    private static final Map<Object, List<Call>> callsByTag = new IdentityHashMap<>();
    private static Application application;
    private static Builder globalConfig;
    private static OkHttpClient globalClient;

    private final Builder config;
    private final OkHttpClient client;
    private final Object requestTag;

    private OkHttpUtil(Builder config, OkHttpClient client, Object requestTag) {
        this.config = config;
        this.client = client;
        this.requestTag = requestTag;
    }

    /**
     * Must run before the returned Builder's build() for its settings to become global. The
     * Application is kept for connectivity checks and the default download directory. Each call
     * registers one more lifecycle listener.
     */
    public static Builder init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cancels every call still registered under this Activity. Because the Activity is
                // destroyed by then, finish drops the results that reach the main thread.
                int cancelled = cancelRequests(activity);
                if (globalConfig != null && globalConfig.showLifecycleLog) {
                    Log.d(globalConfig.httpLogTAG, activity.getClass().getSimpleName() + " destroyed, cancelled " + cancelled + " request(s)");
                }
            }
        });
        return new Builder(true);
    }

    /**
     * Uses the global configuration if init's Builder has been built, otherwise a fresh default
     * Builder. In both cases the client is the shared default one.
     */
    public static OkHttpUtil getDefault(Object requestTag) {
        Builder config = globalConfig != null ? globalConfig : new Builder(false);
        return new OkHttpUtil(config, defaultClient(), requestTag);
    }

    public static Builder Builder() {
        return new Builder(false);
    }

    /**
     * Locked on OkHttpUtil.class, the same lock Builder.build() takes, so a global build and lazy
     * creation cannot both assign globalClient. Without an earlier global build, globalConfig is
     * still null, so the client gets default settings and no cache.
     */
    private static synchronized OkHttpClient defaultClient() {
        if (globalClient == null) {
            globalClient = new Builder(false).clientBuilder(new OkHttpClient.Builder()).build();
        }
        return globalClient;
    }

    /**
     * build() hands this Builder object itself to OkHttpUtil as its config. Setters called after
     * build() therefore still change that instance's cache type, logging, interceptors, encoding
     * and download directory, though not its client's timeouts.
     */
    public static final class Builder {
        private final boolean isGlobal;
        /**
         * Timeouts are in seconds, since clientBuilder applies them with TimeUnit.SECONDS.
         * maxCacheSize is in bytes (10 MiB) and is used only by a global build that has cachedDir.
         */
        private int connectTimeout = 30;
        private int writeTimeout = 30;
        private int readTimeout = 30;
        private int maxCacheSize = 10 * 1024 * 1024;
        private int cacheType = FORCE_NETWORK;
        private String httpLogTAG = "OkHttpUtil";
        private boolean isGzip = false;
        private boolean showHttpLog = true;
        private boolean showLifecycleLog = false;
        private boolean retryOnConnectionFailure = false;
        private File cachedDir;
        private String downloadFileDir;
        private String responseEncoding = "UTF-8";
        private final List<ResultInterceptor> resultInterceptors = new ArrayList<>();
        private final List<ExceptionInterceptor> exceptionInterceptors = new ArrayList<>();
        private CookieJar cookieJar;

        /**
         * A non-global builder starts as a copy of the global settings as they are at creation, so
         * later global changes do not reach it. Interceptors are copied into new lists, so adding
         * interceptors here leaves the global lists unchanged.
         */
        private Builder(boolean isGlobal) {
            this.isGlobal = isGlobal;
            Builder global = globalConfig;
            if (!isGlobal && global != null) {
                connectTimeout = global.connectTimeout;
                writeTimeout = global.writeTimeout;
                readTimeout = global.readTimeout;
                maxCacheSize = global.maxCacheSize;
                cacheType = global.cacheType;
                httpLogTAG = global.httpLogTAG;
                isGzip = global.isGzip;
                showHttpLog = global.showHttpLog;
                showLifecycleLog = global.showLifecycleLog;
                retryOnConnectionFailure = global.retryOnConnectionFailure;
                cachedDir = global.cachedDir;
                downloadFileDir = global.downloadFileDir;
                responseEncoding = global.responseEncoding;
                resultInterceptors.addAll(global.resultInterceptors);
                exceptionInterceptors.addAll(global.exceptionInterceptors);
                cookieJar = global.cookieJar;
            }
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder setHttpLogTAG(String httpLogTAG) {
            this.httpLogTAG = httpLogTAG;
            return this;
        }

        public Builder setIsGzip(boolean isGzip) {
            this.isGzip = isGzip;
            return this;
        }

        public Builder setShowHttpLog(boolean showHttpLog) {
            this.showHttpLog = showHttpLog;
            return this;
        }

        public Builder setShowLifecycleLog(boolean showLifecycleLog) {
            this.showLifecycleLog = showLifecycleLog;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public Builder setCachedDir(File cachedDir) {
            this.cachedDir = cachedDir;
            return this;
        }

        public Builder setDownloadFileDir(String downloadFileDir) {
            this.downloadFileDir = downloadFileDir;
            return this;
        }

        public Builder setResponseEncoding(String responseEncoding) {
            this.responseEncoding = responseEncoding;
            return this;
        }

        public Builder addResultInterceptor(ResultInterceptor resultInterceptor) {
            if (resultInterceptor != null) {
                resultInterceptors.add(resultInterceptor);
            }
            return this;
        }

        public Builder addExceptionInterceptor(ExceptionInterceptor exceptionInterceptor) {
            if (exceptionInterceptor != null) {
                exceptionInterceptors.add(exceptionInterceptor);
            }
            return this;
        }

        public Builder setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * Applies only timeouts, retry and cookie jar. The cache is added in build(), and only for
         * the global client.
         */
        private OkHttpClient.Builder clientBuilder(OkHttpClient.Builder builder) {
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(retryOnConnectionFailure);
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            return builder;
        }

        /**
         * A global build makes a new client, optionally with a disk cache, and replaces
         * globalConfig and globalClient, so later getDefault calls and new Builders take this
         * configuration. A non-global build derives from the shared default client via
         * newBuilder(), which keeps its connection pool, dispatcher and cache, then overrides
         * timeouts, retry and cookie jar. Either way the returned instance has no request tag, so
         * its calls are not tracked for cancellation.
         */
        public OkHttpUtil build() {
            OkHttpClient client;
            synchronized (OkHttpUtil.class) {
                if (isGlobal) {
                    OkHttpClient.Builder builder = clientBuilder(new OkHttpClient.Builder());
                    if (cachedDir != null) {
                        builder.cache(new Cache(cachedDir, maxCacheSize));
                    }
                    globalConfig = this;
                    globalClient = builder.build();
                    client = globalClient;
                } else {
                    client = clientBuilder(defaultClient().newBuilder()).build();
                }
            }
            return new OkHttpUtil(this, client, null);
        }
    }

    /**
     * Only entries with a non-null key and value go into the form body, in the map's insertion
     * order.
     */
    public void doPostAsync(final HttpInfo info, final CallbackOk callback) {
        Request.Builder request = newRequest(info, callback);
        if (request == null) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : info.getParams().entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        execute(request.post(form.build()).build(), info, callback);
    }

    public void doGetAsync(final HttpInfo info, final CallbackOk callback) {
        Request.Builder request = newRequest(info, callback);
        if (request == null) {
            return;
        }
        HttpUrl.Builder url = HttpUrl.parse(info.getUrl()).newBuilder();
        for (Map.Entry<String, String> param : info.getParams().entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        execute(request.url(url.build()).get().build(), info, callback);
    }

    /**
     * Sends the params and all upload files as one multipart form. Progress and the final result
     * go to a single ProgressCallback: the first upload entry's non-null callback, or a new
     * ProgressCallback when no entry has one.
     */
    public void doUploadFileAsync(final HttpInfo info) {
        ProgressCallback progress = null;
        String filePath = null;
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : info.getParams().entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (HttpInfo.FileInfo upload : info.getUploadFiles()) {
            File file = new File(upload.second);
            // Guessed from the file name's extension. An unknown extension falls back to
            // application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
            multipart.addFormDataPart(upload.first, file.getName(), RequestBody.create(type, file));
            // Keeps the first non-null callback, and filePath follows that same entry. While
            // callbacks are still null, filePath is overwritten by each file, so with no callback
            // at all it ends as the last file's path. Example: (a.jpg, null) then (b.png, cb)
            // gives cb and b.png.
            if (progress == null) {
                progress = upload.callback;
                filePath = upload.second;
            }
        }
        final ProgressCallback callback = progress != null ? progress : new ProgressCallback();
        final String path = filePath;
        // Adapts the progress callback to a CallbackOk so that newRequest can report URL or
        // network errors through it.
        CallbackOk result = new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) {
                callback.onResponseMain(path, info);
            }
        };
        Request.Builder request = newRequest(info, result);
        if (request == null) {
            return;
        }
        RequestBody body = new ProgressRequestBody(multipart.build(), callback);
        // Passing the progress callback makes finish call its onResponseSync on the worker thread
        // before the main-thread post.
        execute(request.post(body).build(), info, result, callback, path);
    }

    /**
     * Runs one independent GET per download entry, each packing its outcome into the same info
     * object before its own finish call. Entries without a callback get a new ProgressCallback, so
     * the progress and result calls always have a target.
     */
    public void doDownloadFileAsync(final HttpInfo info) {
        for (final HttpInfo.FileInfo download : info.getDownloadFiles()) {
            final ProgressCallback callback = download.callback != null ? download.callback : new ProgressCallback();
            // A null or unparseable URL is reported with the same code rules as other requests,
            // and the loop moves on to the next entry.
            HttpUrl url = download.first == null ? null : HttpUrl.parse(download.first);
            if (url == null) {
                finish(info.packInfo(urlErrorCode(download.first), "Bad URL: " + download.first), null, callback, null);
                continue;
            }
            List<String> segments = url.pathSegments();
            String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            String fileName = download.second;
            if (last.lastIndexOf('.') >= 0) {
                fileName += last.substring(last.lastIndexOf('.'));
            }
            String dir = downloadDir();
            // Adds a separator only when the directory lacks one, so "/data/cache" and
            // "/data/cache/" give the same path.
            final File file = new File(dir.endsWith(File.separator) ? dir + fileName : dir + File.separator + fileName);
            Request.Builder request = new Request.Builder().url(url).get().tag(requestTag);
            applyCacheType(request);
            // Checked per entry and after the URL check, so a bad URL is reported as such even
            // when offline.
            if (!isNetworkConnected()) {
                finish(info.packInfo(HttpInfo.NonNetwork, "No network"), null, callback, null);
                continue;
            }
            final Call call = client.newCall(request.build());
            // Registered under requestTag before enqueue, so an Activity destroyed mid-download
            // can cancel it.
            register(call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    unregister(call);
                    finish(info.packInfo(errorCode(e), String.valueOf(e.getMessage())), null, callback, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    unregister(call);
                    try {
                        if (!response.isSuccessful()) {
                            finish(info.packInfo(httpErrorCode(response.code()), response.code() + " " + response.message()), null, callback, null);
                            return;
                        }
                        // Streams the body to disk on the okhttp worker thread. A read or write
                        // failure lands in the catch, which deletes the partial file. The saved
                        // absolute path becomes both retDetail and the filePath handed to the
                        // callback.
                        saveBody(response.body(), file, callback);
                        finish(info.packInfo(HttpInfo.SUCCESS, file.getAbsolutePath()), null, callback, file.getAbsolutePath());
                    } catch (IOException e) {
                        file.delete();
                        finish(info.packInfo(errorCode(e), String.valueOf(e.getMessage())), null, callback, null);
                    } finally {
                        // Closing in finally frees the connection on every path, including the
                        // early return for non-2xx codes.
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Falls back to the app cache directory, or the JVM temp directory when init was never called.
     * The result of mkdirs is ignored, so an uncreatable directory surfaces later as an
     * IOException when the file is opened.
     */
    private String downloadDir() {
        String dir = config.downloadFileDir;
        if (dir == null) {
            dir = application != null ? application.getCacheDir().getAbsolutePath() : System.getProperty("java.io.tmpdir");
        }
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Percent is reported only when its integer value changes, so the loop makes at most 101
     * progress calls, followed by one final call with done true. Example: total 20000 read in full
     * 8192-byte chunks gives 40, 81 and 100, then 100 with done true. With an unknown length (-1),
     * percent stays 0, so only the first chunk reports before the final 100.
     */
    private void saveBody(ResponseBody body, File file, ProgressCallback callback) throws IOException {
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    reportProgress(callback, percent, written, total, false);
                }
            }
        } finally {
            out.close();
        }
        reportProgress(callback, 100, written, total, true);
    }

    /**
     * The async call runs on the calling thread, either the okhttp worker or the one writing a
     * request body. The main-thread call is posted, so it arrives later, in posting order.
     */
    private static void reportProgress(final ProgressCallback callback, final int percent, final long bytes, final long total, final boolean done) {
        callback.onProgressAsync(percent, bytes, total, done);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgressMain(percent, bytes, total, done);
            }
        });
    }

    /**
     * Builds the request for info's URL, or delivers the URL or network error and gives null.
     */
    private Request.Builder newRequest(HttpInfo info, CallbackOk callback) {
        // Both failures go through finish with the given callback, so the caller gets them on the
        // main thread even though no call was made.
        String url = info.getUrl();
        if (url == null || HttpUrl.parse(url) == null) {
            finish(info.packInfo(urlErrorCode(url), "Bad URL: " + url), callback, null, null);
            return null;
        }
        if (!isNetworkConnected()) {
            finish(info.packInfo(HttpInfo.NonNetwork, "No network"), callback, null, null);
            return null;
        }
        Request.Builder request = new Request.Builder().url(url).tag(requestTag);
        applyCacheType(request);
        return request;
    }

    private void applyCacheType(Request.Builder request) {
        if (config.cacheType == FORCE_NETWORK) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        } else if (config.cacheType == FORCE_CACHE) {
            request.cacheControl(CacheControl.FORCE_CACHE);
        }
    }

    private void execute(Request request, HttpInfo info, CallbackOk callback) {
        execute(request, info, callback, null, null);
    }

    /**
     * The path for every non-download request. Success means a 2xx status: the whole body is read
     * into memory and decoded with responseEncoding into retDetail. Any other status is packed as
     * an error code, with "code message" as the detail, e.g. "404 Not Found".
     */
    private void execute(final Request request, final HttpInfo info, final CallbackOk callback, final ProgressCallback progress, final String filePath) {
        final Call call = client.newCall(request);
        register(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // For a call already cancelled through cancelRequests, the tag's list is gone and
                // this does nothing.
                unregister(call);
                log(request, "failed: " + e);
                finish(info.packInfo(errorCode(e), String.valueOf(e.getMessage())), callback, progress, filePath);
            }

            @Override
            public void onResponse(Call call, Response response) {
                unregister(call);
                try {
                    log(request, String.valueOf(response.code()));
                    if (response.isSuccessful()) {
                        // An unknown encoding name throws UnsupportedEncodingException, which is
                        // an IOException, and is reported through the catch below.
                        String body = new String(response.body().bytes(), config.responseEncoding);
                        finish(info.packInfo(HttpInfo.SUCCESS, body), callback, progress, filePath);
                    } else {
                        finish(info.packInfo(httpErrorCode(response.code()), response.code() + " " + response.message()), callback, progress, filePath);
                    }
                } catch (IOException e) {
                    finish(info.packInfo(errorCode(e), String.valueOf(e.getMessage())), callback, progress, filePath);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs the interceptors on the worker thread, then the progress callback's sync result, then
     * posts the result to the main thread unless the tagging Activity is gone.
     */
    private void finish(HttpInfo info, final CallbackOk callback, final ProgressCallback progress, final String filePath) {
        // Interceptors run in list order, each receiving the previous one's result. If one throws,
        // the rest are skipped and the result so far is delivered. A null final result falls back
        // to the original info.
        HttpInfo result = info;
        try {
            if (info.isSuccessful()) {
                for (ResultInterceptor interceptor : config.resultInterceptors) {
                    result = interceptor.intercept(result);
                }
            } else {
                for (ExceptionInterceptor interceptor : config.exceptionInterceptors) {
                    result = interceptor.intercept(result);
                }
            }
        } catch (Exception e) {
            Log.e(config.httpLogTAG, "interceptor failed", e);
        }
        final HttpInfo delivered = result != null ? result : info;
        if (progress != null) {
            // Runs before the main-thread post, so the progress callback sees the result on the
            // current thread first.
            progress.onResponseSync(filePath, delivered);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, so a result arriving after its
                // Activity is destroyed is dropped. Only Activity tags are checked; results for
                // other tags are always delivered.
                if (requestTag instanceof Activity && ((Activity) requestTag).isDestroyed()) {
                    return;
                }
                try {
                    // A CallbackOk takes precedence. Uploads pass both, but their CallbackOk
                    // forwards to the progress callback's onResponseMain; downloads pass only the
                    // progress callback.
                    if (callback != null) {
                        callback.onResponse(delivered);
                    } else if (progress != null) {
                        progress.onResponseMain(filePath, delivered);
                    }
                } catch (IOException e) {
                    Log.e(config.httpLogTAG, "callback failed", e);
                }
            }
        });
    }

    private void log(Request request, String message) {
        if (config.showHttpLog) {
            Log.d(config.httpLogTAG, request.method() + " " + request.url() + " -> " + message);
        }
    }

    /**
     * Without init there is no Context, so requests are let through. Any exception while querying
     * connectivity also counts as connected.
     */
    private static boolean isNetworkConnected() {
        if (application == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    private static int urlErrorCode(String url) {
        if (url != null && url.contains("://")) {
            String scheme = url.substring(0, url.indexOf("://")).toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return HttpInfo.ProtocolException;
            }
        }
        return HttpInfo.CheckURL;
    }

    /**
     * Timeouts are split by message text: a message containing "connect" in any case counts as a
     * connection timeout, and anything else, including a null message, as a read or write timeout.
     * Host lookup, connect and routing failures map to CheckNet. All other IOExceptions map to
     * ConnectionInterruption.
     */
    private static int errorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
            return message.contains("connect") ? HttpInfo.ConnectionTimeOut : HttpInfo.WriteAndReadTimeOut;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return HttpInfo.CheckNet;
        }
        if (e instanceof java.net.ProtocolException) {
            return HttpInfo.ProtocolException;
        }
        return HttpInfo.ConnectionInterruption;
    }

    /**
     * Statuses without their own case, such as 401 or 503, map to the generic Message code.
     */
    private static int httpErrorCode(int code) {
        switch (code) {
            case 400:
                return HttpInfo.RequestParamError;
            case 404:
                return HttpInfo.ServerNotFound;
            case 500:
                return HttpInfo.NoResult;
            case 502:
                return HttpInfo.GatewayBad;
            case 504:
                return HttpInfo.GatewayTimeOut;
            default:
                return HttpInfo.Message;
        }
    }

    /**
     * Untagged calls are not tracked, so only instances from getDefault with a non-null tag can be
     * cancelled by tag.
     */
    private void register(Call call) {
        if (requestTag == null) {
            return;
        }
        synchronized (callsByTag) {
            List<Call> calls = callsByTag.get(requestTag);
            if (calls == null) {
                calls = new ArrayList<>();
                callsByTag.put(requestTag, calls);
            }
            calls.add(call);
        }
    }

    /**
     * Removes the tag's entry once its last call ends, so the map keeps no empty lists and no
     * reference to a tag with nothing in flight.
     */
    private void unregister(Call call) {
        if (requestTag == null) {
            return;
        }
        synchronized (callsByTag) {
            List<Call> calls = callsByTag.get(requestTag);
            if (calls != null) {
                calls.remove(call);
                if (calls.isEmpty()) {
                    callsByTag.remove(requestTag);
                }
            }
        }
    }

    /**
     * The list is detached under the lock and cancelled outside it, so calls ending afterwards no
     * longer touch it. Returns the number of calls cancelled, or 0 for an unknown tag.
     */
    private static int cancelRequests(Object tag) {
        List<Call> calls;
        synchronized (callsByTag) {
            calls = callsByTag.remove(tag);
        }
        if (calls == null) {
            return 0;
        }
        for (Call call : calls) {
            call.cancel();
        }
        return calls.size();
    }

    /**
     * Reports the bytes of a request body as they are written.
     */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallback callback;

        ProgressRequestBody(RequestBody delegate, ProgressCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        /**
         * Wraps the sink so each chunk okhttp writes is counted. The counters are created per
         * call, so each write of the body starts from zero.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written = 0;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Uses the same change-only reporting as saveBody. done becomes true once
                    // written reaches a known total. With an unknown length, only the first chunk
                    // reports, with percent 0 and done false.
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        reportProgress(callback, percent, written, total, total > 0 && written >= total);
                    }
                }
            });
            delegate.writeTo(counting);
            // The Okio buffer holds bytes that have not reached the underlying sink yet. Without
            // this flush, the tail of the body would be neither written nor counted.
            counting.flush();
        }
    }
}
