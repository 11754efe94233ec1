/*
 * Sets up process-wide state when the app starts. It stores itself as the instance returned by
 * getInstance, caches the screen size in pixels in static fields and installs the crash handler.
 * It then configures the shared OkHttp client with timeouts, a disk cache, result and exception
 * interceptors and persisted cookies. Static helpers build identifier strings from a user id
 * zero-padded to seven digits, followed by a 13-character phone id kept in preferences under
 * "phoneid". Those helpers read preferences through getInstance, which returns null until onCreate
 * has run.
 */
package cn.com.ralvonix.home;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.ralvonix.home.exception.CrashHandler;
import cn.com.ralvonix.home.net.HttpInterceptor;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import com.okhttplib.OkHttpUtil;
import com.okhttplib.cookie.PersistentCookieJar;
import com.okhttplib.cookie.cache.SetCookieCache;
import com.okhttplib.cookie.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class MyApplication extends Application {
    public static boolean isDemo;
    /**
     * 保存可操作控器的设备id
     */
    public static String currentControDeId = "";
    public static int awayTemp;
    public static int homeTemp;
    public static int sleepTemp;
    private static MyApplication sContext;
    /**
     * Captured once in onCreate, so they keep the size at startup; getWinWidth and getWinHeight
     * query the display again on each call instead.
     */
    public static int mWinWidth, mWinHeight;
    public static String downloadFileDir;

    @Override
    public void onCreate() {
        super.onCreate();
        setStrictMode();
        sContext = this;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        mWinWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        mWinHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
        //App未处理异常捕捉
        CrashHandler crashHandler = CrashHandler.getInstance();//获得实例对象
        crashHandler.init(getApplicationContext());//初始化
        configOkhttp3();
    }

    public static MyApplication getInstance() {
        return sContext;
    }

    public void configOkhttp3() {
        //设置下载目录
        downloadFileDir = getCacheDir().getAbsolutePath() + "/";
        // Defaults to the external storage root and switches to the app's external cache directory
        // when getExternalCacheDir returns one; the HTTP cache goes into an okHttp_cache folder
        // under whichever is chosen.
        String cacheDir = Environment.getExternalStorageDirectory().getPath();
        if (getExternalCacheDir() != null) {
            cacheDir = getExternalCacheDir().getPath();
        }
        //初始化
        OkHttpUtil.init(this)
                .setConnectTimeout(15)//连接超时时间
                .setWriteTimeout(15)//写超时时间
                .setReadTimeout(15)//读超时时间
                .setMaxCacheSize(10 * 1024 * 1024)//缓存空间大小
                .setCacheType(1)//缓存类型
                .setHttpLogTAG("HttpLog")//设置请求日志标识
                .setIsGzip(false)//Gzip压缩，需要服务端支持
                .setShowHttpLog(true)//显示请求日志
                .setShowLifecycleLog(false)//显示Activity销毁日志
                .setRetryOnConnectionFailure(false)//失败重发
                .setCachedDir(new File(cacheDir, "okHttp_cache"))//设置缓存目录
                .setDownloadFileDir(downloadFileDir)//设置下载文件的存储路径
                .setResponseEncoding("UTF-8")//设置全局的服务器响应编码
                .addResultInterceptor(HttpInterceptor.ResultInterceptor)//设置业务请求结果拦截器
                .addExceptionInterceptor(HttpInterceptor.ExceptionInterceptor)//设置业务请求异常拦截器
                .setCookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this)))//持久化cookie
                .build();
    }

    private void setStrictMode() {
    }

    public static int getWinHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getWinWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private boolean getLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * @param user_id 个人用户id
     * @描述 推送登录码
     */
    public static String getPushLogin(String user_id) {
        // Integer.parseInt inside autoGenericCode throws NumberFormatException for a non-numeric
        // user_id.
        String user_ID = autoGenericCode(user_id, 7);//用户id

        // The default "1" is not 13 characters long, so a call with no stored value always builds
        // a new id.
        String phoneId = (String) PreferencesUtil.getPreferences(getInstance(), "phoneid", "1");
        //判断获取到的序列号长度是否为13位
        if (phoneId.length() != 13) {
            phoneId = getUniquePsuedoID();
            if (phoneId.length() < 13) {
                phoneId = String.valueOf(System.currentTimeMillis());
            } else {
                // A UUID string is always 36 characters in 8-4-4-4-12 form, so this keeps the
                // hyphen before the last group plus its 12 hex digits, exactly 13 characters.
                phoneId = phoneId.substring(phoneId.length() - 13);
            }
            // Saving the id makes later calls reuse it instead of rebuilding it.
            PreferencesUtil.setPreferences(getInstance(), "phoneid", phoneId);
        }
        // For user_id "42" this returns "##191", then "0000042", then the 13-character phone id.
        return "##" + "191" + user_ID + phoneId;
    }


    /**
     * 使用设备信息生成的唯一标识
     *
     * @return 唯一标示
     */
    public static String getUniquePsuedoID() {
        // Builds "35" followed by 13 digits, each the last digit of one Build field's length; a
        // MODEL of 12 characters, for example, contributes 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = "";
        String unique_ID = "";
        try {
            // SERIAL is read by reflection; if that throws, the catch builds the UUID from the
            // fixed text "serial" instead, so a UUID string comes back either way.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // 取不到序列号时使用固定值
            serial = "serial";
            unique_ID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return unique_ID;
    }

    /**
     * 获取tcp用户的唯一标示
     *
     * @param user_id user_id
     */
    public static String getTcpUserId(String user_id) {
        String user_ID = autoGenericCode(user_id, 7);//用户id

        String phoneId = (String) PreferencesUtil.getPreferences(getInstance(), "phoneid", "1");
        //判断获取到的序列号长度是否为13位
        if (phoneId.length() != 13) {
            phoneId = getUniquePsuedoID();
            if (phoneId.length() < 13) {
                phoneId = String.valueOf(System.currentTimeMillis());
            } else {
                phoneId = phoneId.substring(phoneId.length() - 13);
            }
        }
        return user_ID + phoneId;
    }


    public void openPush() {
    }

    /**
     * 左侧补零到指定位数
     *
     * @param strIntput strIntput
     * @param zeroCount zeroCount
     * @return String
     */
    public static String autoGenericCode(String strIntput, int zeroCount) {
        // Builds a format such as "%07d", so input "42" gives "0000042"; numbers already longer
        // than zeroCount digits are kept whole.
        return String.format("%0" + zeroCount + "d", Integer.parseInt(strIntput));
    }
}
