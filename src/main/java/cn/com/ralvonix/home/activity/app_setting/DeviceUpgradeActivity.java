/*
 * Shows whether the user's gateways can be upgraded and, after the user confirms in a dialog, asks
 * the server to start the upgrade. onCreate starts the check with request code 0, and NetworkHelp
 * reports back through onSuccessful, onNotData or onError with that code, so each callback
 * branches on 0 (check) or 1 (upgrade). The check result sets isNew and gatewayCout. The click
 * handler reads them: it either runs the check again or opens the confirm dialog, and a confirm in
 * that dialog calls upgrade(). mAlertViewExt is shared by the click handler, onItemClick and
 * onKeyDown, which all act on the dialog last built.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.AppInfoBean;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.net.NetworkHelp;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.Utils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceUpgradeActivity extends BaseToolBarActivity implements NetworkReturnDataListener, OnDismissListener, OnItemClickListener {

    @BindView(R.id.about_app_name)
    TextView aboutAppName;
    @BindView(R.id.about_app_version)
    TextView aboutAppVersion;
    @BindView(R.id.about_update_rl)
    RelativeLayout aboutUpdateRl;
    @BindView(R.id.about_download_tv)
    TextView about_download_tv;
    @BindView(R.id.about_describe_title)
    TextView about_title_tv;
    @BindView(R.id.login_rl)
    RelativeLayout loginRl;

    /**
     * True while no pending upgrade is known, so a row click only checks again. Only a check that
     * reports a positive upgradeable count sets it to false, which makes the next click open the
     * confirm dialog.
     */
    private boolean isNew = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUpdate();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device_upgrade;
    }

    @Override
    protected void initData() {
        aboutAppName.setText("Thermostat ");
        aboutAppVersion.setText("Ver." + Utils.getVersionName(this));
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.setting_upgrade);
        zjTitle.setTextColor(getResources().getColor(R.color.zj_grey));
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }

    @Override
    public void onSuccessful(Object o, int requestCode, boolean hideAV) {
        // hideAV echoes the last argument given to requestNet (true in every call here), so the
        // loading dialog from showAVLoading closes before the result is handled.
        if (hideAV) {
            dismissAVLoading();
        }
        // Result of checkUpdate(). The status flag, gateway count and upgradeable count decide
        // what the labels show.
        if (requestCode == 0) {
            AppInfoBean appInfoBean = (AppInfoBean) o;
            if (appInfoBean != null) {
                if (appInfoBean.isStatus()) {
                    // Kept for the confirm dialog, which adds a found-device line only when this
                    // is above zero.
                    gatewayCout = appInfoBean.getGatewayCount();
                    if (appInfoBean.getGatewayCount() > 0) {
                        aboutAppVersion.setText(getString(R.string.least_version) + appInfoBean.getLeastVersion());
                    } else {
                        aboutAppVersion.setText(R.string.user_no_device);
                    }
                    // A positive upgradeable count switches to upgrade mode. When the count is
                    // zero or less, isNew and the name and download labels keep their earlier
                    // values. Of the two setText calls on about_download_tv, the later one is what
                    // stays on screen.
                    if (appInfoBean.getUpgradeable().intValue() > 0) {
                        about_download_tv.setText(R.string.click_new_version);
                        isNew = false;
                        String newVerion = getString(R.string.find_new_version);
                        aboutAppName.setText(newVerion + appInfoBean.getAppVersion());
                        showToast(R.string.click_new_version);
                        about_download_tv.setText(R.string.click_new_upgrade);

                    }
                } else {
                    // A check with a false status resets the labels and returns to check mode.
                    isNew = true;
                    aboutAppName.setText("Thermostat ");
                    about_download_tv.setText(R.string.setting_upgrade);
                }
            } else {
                // A null result resets the same way as a false status.
                aboutAppName.setText("Thermostat ");
                about_download_tv.setText(R.string.setting_upgrade);
                isNew = true;
            }
        } else if (requestCode == 1) {
            BaseMessage baseMessage = (BaseMessage) o;
            if (baseMessage.isStatus()) {
                isNew = true;

                String url = ConstantsAPI.CHECKUPDATE;
                Map<String, String> params = new HashMap<String, String>();
                params.put("project_name", "esi_centro");
                params.put("type", "3");
                params.put("user_id", "-1");
                new NetworkHelp().requestNet(url, params, this, AppInfoBean.class, 3, true);

                // Clears the stored count, so no found-device line appears until a later check
                // sets it again.
                gatewayCout = -1;
                showToast(R.string.send_upgrade_success);
            }
        }
    }


    @Override
    public void onNotData(int requestCode, boolean hideAV) {
        if (hideAV) {
            dismissAVLoading();
        }
        if (requestCode == 0) {
            showToast(R.string.setting_upgrade);
        } else if (requestCode == 1) {
            showToast(R.string.send_upgrad_fail);
        }
    }

    @Override
    public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {
        if (hideAV) {
            dismissAVLoading();
        }
        if (requestCode == 0) {
            // The message comes from the inherited retDetail(int) applied to retCode, not from the
            // retDetail string parameter.
            showToast(retDetail(retCode));
        } else if (requestCode == 1) {
            showToast(R.string.send_upgrad_fail);
        }
    }

    @OnClick({R.id.about_update_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_update_rl:
                // Check mode: the count is cleared first, so a dialog opened before the new result
                // arrives shows no device line.
                if (isNew) {
                    gatewayCout = -1;
                    checkUpdate();
                } else {
                    // One cancel button and one confirm button. This activity is both the
                    // item-click and the dismiss listener, so a confirm reaches onItemClick.
                    mAlertViewExt = new AlertView(getString(R.string.setting_upgrade), null, getString(R.string.zj_cancel), null, new String[]{getString(R.string.zj_confirm)}, this, AlertView.Style.Alert, this);
                    ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_upgrade, null);
                    TextView txt3 = (TextView) extView.findViewById(R.id.upgrade_txt_3);
                    TextView txtContent = (TextView) extView.findViewById(R.id.upgrade_content_3);
                    // Example: with gatewayCout at 2, the Found_device format string is filled
                    // with 2 and the hidden line is made visible. A value of -1 or 0 leaves the
                    // layout as inflated.
                    if (gatewayCout > 0) {
                        txt3.setVisibility(View.VISIBLE);
                        String foundDeviceFormat = getResources().getString(R.string.Found_device);
                        String foundDeviceText = String.format(foundDeviceFormat, gatewayCout);
                        txtContent.setText(foundDeviceText);
                    }
                    mAlertViewExt.addExtView(extView);
                    mAlertViewExt.show();
                }
                break;
        }
    }

    /**
     * The dialog most recently built. onItemClick checks for this exact instance, and onKeyDown
     * closes it.
     */
    private AlertView mAlertViewExt;

    /**
     * -1 means no check result is stored yet. Otherwise it holds the gateway count from the last
     * successful check.
     */
    int gatewayCout = -1;

    /**
     * Sends the upgrade request as request code 1 with device_id "-1" and the inherited user_id.
     * The loading dialog it shows is closed by whichever callback answers.
     */
    public void upgrade() {
        showAVLoading();
        String url = ConstantsAPI.UPGRADE;
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", "-1");
        params.put("user_id", user_id);
        new NetworkHelp().requestNet(url, params, this, AppInfoBean.class, 1, true);
    }

    /**
     * Sends the check as request code 0 for the inherited user_id. It runs from onCreate, from a
     * row click in check mode, and (under code 3) after a successful upgrade.
     */
    public void checkUpdate() {
        showAVLoading();
        String url = ConstantsAPI.CHECKUPDATE;
        Map<String, String> params = new HashMap<String, String>();
        params.put("project_name", "esi_centro");
        params.put("type", "3");
        params.put("user_id", user_id);
        new NetworkHelp().requestNet(url, params, this, AppInfoBean.class, 0, true);
    }


    @Override
    public void onDismiss(Object o) {
    }

    /**
     * Any button other than cancel starts the upgrade. With a single confirm button, that button
     * is the only one that does.
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (o == mAlertViewExt && position != AlertView.CANCELPOSITION) {
            upgrade();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts (repeat count 0). If the dialog is open, it is closed
        // and the event is consumed, so the activity stays. Otherwise the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAlertViewExt != null && mAlertViewExt.isShowing()) {
                mAlertViewExt.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
