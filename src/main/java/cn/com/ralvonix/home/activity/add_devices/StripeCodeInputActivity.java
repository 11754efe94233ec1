/*
 * Screen where the user types a ten-character code, or fills it in by scanning with
 * StripeCodeScanActivity, and then goes on to WlanConnectInputActivity. The scan button goes
 * through StripeCodeInputActivityPermissionsDispatcher, which checks the camera permission and
 * calls back pickFromCamera or showRationaleForCamera. onRequestPermissionsResult hands system
 * results back to it. onCreate builds two AlertViews: a how-to help dialog and a camera prompt
 * whose button opens the app settings page. The back key closes whichever of them is showing, and
 * a background animation runs only between onResume and onPause.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StripeCodeInputActivity extends BaseToolBarActivity implements OnItemClickListener {

	@BindView(R.id.scan_network_prompt)
	TextView scanNetworkPrompt;
	@BindView(R.id.scan_wifi_rl)
	LinearLayout scanWifiRl;
	@BindView(R.id.scan_code_iv)
	ImageView scanCodeIv;
	@BindView(R.id.scan_code_et)
	EditText scanCodeEt;
	@BindView(R.id.device_add_network_bg_rl)
	RelativeLayout deviceAddNetworkBgRl;
	@BindView(R.id.scan_wifi_network_bg)
	ImageView scanWifiNetworkBg;
	@BindView(R.id.scan_wifi_next_btn)
	Button scanWifiNextBtn;
	@BindView(R.id.how_wifi)
	TextView mHowwifi;
	/**
	 * Assigned in onResume and stopped in onPause, which always follows it.
	 */
	private AnimationDrawable animDrawable;
	final static int REQUEST_CODE = 1;
	/**
	 * Request code 1 for the scan screen, matched again in onActivityResult.
	 */
	private int REQUESTCODE = REQUEST_CODE;
	/**
	 * Both are created in onCreate with this activity as item listener, so their button clicks
	 * reach onItemClick.
	 */
	AlertView alertView, cameraAlerView;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_scan_wifi;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setTitleText() {
		// Gives the toolbar a plain background and an empty title.
		zjToolbar.setBackgroundResource(R.color.white10);
		zjTitle.setText("");
	}

	@Override
	protected void clickNavigation(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String confi = getString(R.string.how_to_configure_wifi);
		alertView = new AlertView(confi, null, null, null,
				new String[]{getString(R.string.how_config_ok)},
				StripeCodeInputActivity.this, AlertView.Style.Alert, this);

		// The how-to layout is inflated without a parent and added as extra content under the help
		// alert's title.
		ViewGroup extView = (ViewGroup) LayoutInflater.from(this)
				.inflate(R.layout.how_configure_wifi, null);
		alertView.addExtView(extView);

		String title = getString(R.string.prompt);
		String mes = getString(R.string.opened_camer);
		cameraAlerView = new AlertView(title, mes, null, null,
				new String[]{getString(R.string.how_config_ok)},
				this, AlertView.Style.Alert, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background is set again on every resume, and the animation is taken from it. The
		// cast needs esrtp_anim to be an animation-list drawable.
		scanWifiNetworkBg.setBackgroundResource(R.drawable.esrtp_anim);
		animDrawable = (AnimationDrawable) scanWifiNetworkBg.getBackground();
		animDrawable.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		animDrawable.stop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The dispatcher maps the request code back to the method that asked for the camera.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		StripeCodeInputActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * 显示摄像头权限被拒绝的提示
	 * NeedsPermission注解中的值为要请求的权限
	 */
	@NeedsPermission({Manifest.permission.CAMERA})
	void onCameraDenied() {
		Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示摄像头权限被拒绝且不再提示的提示
	 * NeedsPermission注解中的值为要请求的权限
	 */
	@NeedsPermission({Manifest.permission.CAMERA})
	void onCameraNeverAskAgain() {
		Toast.makeText(this, R.string.permission_camera_never_askagain, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 摄像头权限弹出Dialog
	 *
	 * @param msg     提示信息
	 * @param request PermissionRequest对象
	 */
	private void showRationaleDialog(String msg, final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						request.cancel();
					}
				})
				.setCancelable(false)
				.setMessage(msg)
				.show();
	}

	/**
	 * 权限已拥有时直接执行，否则会申请权限
	 */
	@NeedsPermission({Manifest.permission.CAMERA})
	public void pickFromCamera() {
		Intent intent = new Intent(StripeCodeInputActivity.this,
				StripeCodeScanActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * 如果有任何一个权限被拒绝，且未勾选“不再提示”，回调此方法
	 * {@link StripeCodeInputActivity#showRationaleDialog(String, PermissionRequest)}
	 *
	 * @param camera 权限请求对象
	 */
	@OnShowRationale({Manifest.permission.CAMERA})
	public void showRationaleForCamera(PermissionRequest camera) {
		showRationaleDialog(getString(R.string.operation_requires_camera), camera);
	}

	/**
	 * The click listeners of the view binding feed this one handler, which chooses by view id.
	 */
	@OnClick({R.id.scan_code_iv, R.id.scan_wifi_next_btn, R.id.how_wifi})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.scan_code_iv://扫描二维码
				StripeCodeInputActivityPermissionsDispatcher.pickFromCameraWithCheck(StripeCodeInputActivity.this);
				break;
			case R.id.how_wifi://如何配置wifi
				showConfigure();
				break;
			case R.id.scan_wifi_next_btn://下一步
				String codes = scanCodeEt.getText().toString();
				// Exactly ten characters are required, spaces included. For example, "12345" only
				// shows a toast and stays on this screen.
				if (codes.length() != 10) {
					showToast(R.string.scan_wifi_input_enter_code);
					break;
				}
				Bundle bundle = new Bundle();
				Log.i("zj_type", "" + getIntent().getIntExtra("in_SearchDeviceActivity", 0));
				// The flag from the starting intent is passed on unchanged, or 0 when it is
				// absent.
				bundle.putInt("in_SearchDeviceActivity", getIntent().getIntExtra("in_SearchDeviceActivity", 0));
				bundle.putString("QR_Code", codes);
				openActivity(WlanConnectInputActivity.class, bundle);
				break;
		}
	}

	/**
	 * 显示系统应用详情界面。方便用户进行权限手动授权
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", packageName, null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. Any returned intent replaces the typed text with its
		// "Result" extra.
		if (requestCode == REQUESTCODE && data != null) {
			scanCodeEt.setText(data.getExtras().getString("Result"));
		}
	}

	public void showConfigure() {
		alertView.show();
	}

	@Override
	public void onItemClick(Object o, int position) {
		if (o == cameraAlerView && position != -1) {
			showInstalledAppDetails(getApplicationContext(), getPackageName());
			if (cameraAlerView.isShowing()) {
				cameraAlerView.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press, a showing dialog is closed instead of the screen. super is
		// skipped, so the activity stays open, and the help alert is checked first.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (alertView != null && alertView.isShowing()) {
				alertView.dismiss();
				return false;
			}
			if (cameraAlerView != null && cameraAlerView.isShowing()) {
				cameraAlerView.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
