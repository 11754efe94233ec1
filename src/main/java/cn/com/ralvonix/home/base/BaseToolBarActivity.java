/*
 * Provides an abstract base for toolbar screens. Subclasses supply the layout, title, initial data
 * and navigation-click handling, and onCreate calls them in that order after binding views and
 * loading username, user id and token from preferences. The isRuning and notOnDestroy flags follow
 * the lifecycle. A subclass-supplied local broadcast receiver is registered on every resume and
 * unregistered on stop. Shared helpers cover starting activities, Gson parsing, progress
 * indicators, toasts shown after a 200 ms delay, status-code messages, package checks, a file
 * download that feeds initHeadPic, and downsampled bitmap decoding.
 */
package cn.com.ralvonix.home.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.utils.PreferencesUtil;
import cn.com.ralvonix.home.view.CustomProgressDialog;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class BaseToolBarActivity extends AppCompatActivity {

    /**
     * Left null here; a subclass must assign it before onResume for registerLocalBroadcastReceiver
     * to register anything.
     */
    protected BroadcastReceiver mLocalBroadcastReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * True only between onResume and onPause.
     */
    protected boolean isRuning;
    /**
     * Set true in onResume and false in onDestroy, so it is still false during onCreate before the
     * first resume.
     */
    protected boolean notOnDestroy;
    public final String TAG = "devuser";
    protected CustomProgressDialog aVLoading;
    /**
     * These three start empty and are replaced in onCreate with the stored preference values, with
     * "" as the default for each.
     */
    public String username = "";
    public String user_id = "";
    public String token = "";
    /**
     * Filled by ButterKnife.bind in onCreate, so the subclass layout must contain views with ids
     * zj_toolbar, zj_title and divider.
     */
    @BindView(R.id.zj_toolbar)
    protected Toolbar zjToolbar;
    public ImageButton mNavButtonView;
    @BindView(R.id.zj_title)
    protected TextView zjTitle;
    @BindView(R.id.divider)
    protected View divider;
    // 当前显示的Toast
    private Toast mShowingToast;


    /**
     * Layout resource id passed to setContentView; it must include the toolbar views bound below.
     */
    protected abstract int getLayoutResource();


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or the bound views cannot be
        // found.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
        // Preference values are cast to String, so each key must have been stored as a String.
        username = (String) PreferencesUtil.getPreferences(this, "username","");
        user_id = (String) PreferencesUtil.getPreferences(this, "userid","");
        token = (String) PreferencesUtil.getPreferences(this, "token","");
        zjToolbar.setTitle("");
        if (zjToolbar != null) {
            setSupportActionBar(zjToolbar);
            // Enables the up arrow; its clicks go to the navigation listener set below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        zjToolbar.setNavigationIcon(R.drawable.selector_back);
        // The subclass hooks run after toolbar setup, so they can already use zjTitle and the
        // action bar; setTitleText runs before initData.
        setTitleText();
        initData();
        // Each navigation click is forwarded to clickNavigation, so the subclass decides what back
        // does.
        zjToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNavigation(v);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        notOnDestroy = false;
    }

    protected abstract void setTitleText();

    protected abstract void initData();

    protected abstract void clickNavigation(View v);


    /**
     * Empty hook that downloadFile calls with the saved file once it exists; subclasses override
     * it to use the file.
     */
    public void initHeadPic(File file) {

    }

    public void downloadFile(String fileURL, String fileName) {
        // Drops the last extension before the download name is passed on: "avatar.jpg" becomes
        // "avatar". fileName must contain a dot, because lastIndexOf returns -1 otherwise and
        // substring throws.
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        HttpInfo info = HttpInfo.Builder().addDownloadFile(fileURL, name, new ProgressCallback() {
            @Override
            public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
            }

            @Override
            public void onResponseMain(String filePath, HttpInfo info) {
                // Keeps only the last path segment and looks it up under
                // MyApplication.downloadFileDir: "/a/b/avatar.jpg" gives
                // downloadFileDir/avatar.jpg. initHeadPic runs only if that file exists.
                if (filePath != null && filePath.contains(".")) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    File file = new File(MyApplication.downloadFileDir + File.separator + fileName);
                    if (file.exists()) {
                        initHeadPic(file);
                    }
                }
            }

            @Override
            public void onResponseSync(String filePath, HttpInfo info) {
                super.onResponseSync(filePath, info);
            }
        }).build();
        // Starts the download asynchronously, so this method returns before any callback fires.
        OkHttpUtil.Builder().setReadTimeout(120).build().doDownloadFileAsync(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRuning = true;
        notOnDestroy = true;
        Log.i(TAG, getClass().getSimpleName() + "---onResume");
        // Registration repeats on every resume and pairs with the unregister call in onStop.
        registerLocalBroadcastReceiver();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isRuning = false;
        Log.i(TAG, getClass().getSimpleName() + "---onPause");
    }


    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Builds an explicit intent for the class and adds the extras only when a bundle is given.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * Same as the two-argument version, but also adds the given Intent flags.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle, int flag) {
        Intent intent = new Intent(this, pClass);
        intent.addFlags(flag);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    /**
     * Builds an implicit intent from an action string instead of a target class.
     */
    protected void openActivity(String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * Created on the first fromJson call and reused after that.
     */
    protected Gson gson;

    /**
     * Returns null when parsing throws, for example on malformed JSON. The stack trace is printed
     * and nothing is rethrown.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        T retValue = null;
        try {
            if (gson == null) gson = new Gson();
            retValue = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Each show call replaces hud with a new instance, so only the most recent HUD can be
     * dismissed through dismissKProgressHUD.
     */
    public void showKProgressHUD(boolean cancellable, @StringRes int label) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(label))
                .setCancellable(cancellable)
                .show();
    }

    /**
     * This variant has no label and dims the background to 0.5.
     */
    public void showKProgressHUD(boolean cancellable) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(cancellable)
                .setDimAmount(0.5f)
                .show();
    }

    public void showKProgressHUD(boolean cancellable, String label) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(label)
                .setCancellable(cancellable)
                .show();
    }

    private KProgressHUD hud;

    /**
     * Does nothing if no HUD was ever shown; the reference is kept after dismissing.
     */
    public void dismissKProgressHUD() {
        if (hud != null) {
            hud.dismiss();
        }

    }

    public void dismissAVLoading() {
        if (aVLoading != null && aVLoading.isShowing()) {
            aVLoading.dismiss();
        }

    }

    /**
     * One dialog is created lazily and reused, and it is shown only if it is not already showing.
     */
    public void showAVLoading() {
        if (aVLoading == null) {
            aVLoading = new CustomProgressDialog(this);
        }
        if (!aVLoading.isShowing())
            aVLoading.show();


    }

    /**
     * Bound to the main looper, so delayed toast shows run on the UI thread; onStop clears its
     * pending posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels any current toast, then shows the new one after 200 ms. The runnable reads
     * mShowingToast when it runs, not when it is posted.
     */
    public void showToast(String messages) {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        mShowingToast = Toast.makeText(this, messages, Toast.LENGTH_LONG);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mShowingToast.show();
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop, cancels the visible toast, drops pending delayed shows and unregisters the
        // receiver.
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        unRegisterLocalBroadcastReceiver();
    }

    /**
     * Same flow as the String overload, but takes a string resource id.
     */
    public void showToast(@StringRes int messages) {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        mShowingToast = Toast.makeText(this, messages, Toast.LENGTH_LONG);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mShowingToast.show();
            }
        }, 200);
    }

    /**
     * Maps codes 1 to 15 to localized strings; any other code returns "". For example,
     * retDetail(7) gives the connection_timeout text and retDetail(0) gives "".
     */
    public String retDetail(int retCode) {
        String retDetail = "";
        switch (retCode) {
            case 1:
                retDetail = getString(R.string.send_request_successfully);
                break;
            case 2:
                retDetail = getString(R.string.network_interruption);
                break;
            case 3:
                retDetail = getString(R.string.check_the_protocol_type_correctly);
                break;
            case 4:
                retDetail = getString(R.string.internal_server_error);
                break;
            case 5:
                retDetail = getString(R.string.please_check_address);
                break;
            case 6:
                retDetail = getString(R.string.check_network_normal);
                break;
            case 7:
                retDetail = getString(R.string.connection_timeout);
                break;
            case 8:
                retDetail = getString(R.string.read_write_timeout);
                break;
            case 9:
                retDetail = getString(R.string.connection_interrupt);
                break;
            case 10:
                retDetail = getString(R.string.not_ui_network);
                break;
            case 11:
                retDetail = getString(R.string.network_error);
                break;
            case 12:
                retDetail = getString(R.string.gateway_is_time_out);
                break;
            case 13:
                retDetail = getString(R.string.wrong_gatway);
                break;
            case 14:
                retDetail = getString(R.string.server_cannot_find_request_page);
                break;
            case 15:
                retDetail = getString(R.string.requsted_parameter_error);
                break;
            default:
                break;
        }
        return retDetail;
    }

    /**
     * Returns true only when getPackageInfo succeeds; any exception, such as the package not being
     * found, returns false.
     */
    public boolean checkInstall(String appPackage) {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(appPackage, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * Callback that lets a host receive fragment resume and pause events for a BaseFragment.
     */
    public interface OnFragmentTransactionListener {
        void onFragmentResume(BaseFragment globeFragment);

        void onFragmentPause(BaseFragment globeFragment);
    }

    /**
     * Rebuilt on each registration.
     */
    private IntentFilter mIntentFilter;

    /**
     * 注册广播接收器
     */
    protected void registerLocalBroadcastReceiver() {
        // Does nothing if no receiver was assigned. Unregistering first keeps repeated resumes
        // from leaving more than one registration of the same receiver.
        if (mLocalBroadcastReceiver != null) {
            // The receiver gets only broadcasts with this one fixed action.
            mIntentFilter = new IntentFilter("cn.com.esi.home.tcp.updata");
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
            mLocalBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
            mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver,
                    mIntentFilter);
        }

    }

    /**
     * 将广播接收器注销
     */
    protected void unRegisterLocalBroadcastReceiver() {
        // mLocalBroadcastManager is set only during registration, so this is a no-op if
        // registration never happened.
        if (mLocalBroadcastManager != null && mLocalBroadcastReceiver != null) {
            mLocalBroadcastManager
                    .unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * Decodes f scaled down by a power of two while both sides stay at or above WIDTH x HIGHT.
     * Returns null if the file can't be read.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            int REQUIRED_WIDTH = WIDTH;
            int REQUIRED_HIGHT = HIGHT;
            // Doubles scale while halving again still meets both targets. For 1000x800 with
            // 200x200: scale 2 gives 250x200 after halving, so scale becomes 4; at 4, halving
            // gives 125 < 200, so it stops and decodes about 250x200.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HIGHT) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The first stream was consumed by the bounds pass, so the file is opened again for
            // the real decode.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
        }
        return b;
    }
}
