/*
 * Runs the runtime CAMERA permission check for StripeCodeInputActivity. Each of three entry points
 * wraps one activity method. It calls the method directly when the permission is held. Otherwise
 * it asks for the rationale dialog or opens the system request under its own request code, 1, 2 or
 * 3. onRequestPermissionsResult maps the code back and runs that method only when grantResults say
 * granted. The PermissionRequest classes let the rationale dialog resume or drop the request
 * later.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StripeCodeInputActivityPermissionsDispatcher {

	/**
	 * The three codes must differ, because the result handler picks the method to run by code
	 * alone.
	 */
	private static final int REQUEST_ONCAMERADENIED = 1;

	private static final int REQUEST_ONCAMERANEVERASKAGAIN = 2;

	private static final int REQUEST_PICKFROMCAMERA = 3;

	/**
	 * All three arrays name the same permission. They are kept separate so each entry point has
	 * its own list.
	 */
	private static final String[] PERMISSION_ONCAMERADENIED = new String[]{
			"android.permission.CAMERA"};

	private static final String[] PERMISSION_ONCAMERANEVERASKAGAIN = new String[]{
			"android.permission.CAMERA"};

	private static final String[] PERMISSION_PICKFROMCAMERA = new String[]{
			"android.permission.CAMERA"};

	private StripeCodeInputActivityPermissionsDispatcher() {
	}

	/**
	 * Calls onCameraDenied only once the permission is held, or after a granted request with code
	 * 1.
	 */
	static void onCameraDeniedWithCheck(StripeCodeInputActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCAMERADENIED)) {
			target.onCameraDenied();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCAMERADENIED)) {
				target.showRationaleForCamera(new OnCameraDeniedPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_ONCAMERADENIED, REQUEST_ONCAMERADENIED);
			}
		}
	}

	/**
	 * Same flow as above for onCameraNeverAskAgain, using code 2.
	 */
	static void onCameraNeverAskAgainWithCheck(StripeCodeInputActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCAMERANEVERASKAGAIN)) {
			target.onCameraNeverAskAgain();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCAMERANEVERASKAGAIN)) {
				target.showRationaleForCamera(new OnCameraNeverAskAgainPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_ONCAMERANEVERASKAGAIN, REQUEST_ONCAMERANEVERASKAGAIN);
			}
		}
	}

	/**
	 * Reached from the scan icon. With a rationale allowed, the activity shows its dialog, and the
	 * PermissionRequest passed to it re-requests with code 3 on proceed.
	 */
	static void pickFromCameraWithCheck(StripeCodeInputActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
			target.pickFromCamera();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
				target.showRationaleForCamera(new PickFromCameraPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
			}
		}
	}

	/**
	 * Only a granted result leads to a callback. A denial, or a missing permission on targets
	 * below 23, ends here with no call to the activity.
	 */
	static void onRequestPermissionsResult(StripeCodeInputActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_ONCAMERADENIED:
				// For targets below 23, a permission that is still missing returns at once without
				// reading grantResults.
				if ((PermissionUtils.getTargetSdkVersion(target) < 23
						&& !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCAMERADENIED))) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.onCameraDenied();
				}
				break;
			case REQUEST_ONCAMERANEVERASKAGAIN:
				if ((PermissionUtils.getTargetSdkVersion(target) < 23
						&& !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCAMERANEVERASKAGAIN))) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.onCameraNeverAskAgain();
				}
				break;
			case REQUEST_PICKFROMCAMERA:
				if ((PermissionUtils.getTargetSdkVersion(target) < 23
						&& !PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA))) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.pickFromCamera();
				}
				break;
			// Codes this class did not issue are ignored.
			default:
				break;
		}
	}

	/**
	 * proceed re-requests with code 1 if the activity is still alive. cancel is empty, so refusing
	 * the rationale ends the flow silently.
	 */
	private static final class OnCameraDeniedPermissionRequest implements PermissionRequest {

		private final WeakReference<StripeCodeInputActivity> weakTarget;

		private OnCameraDeniedPermissionRequest(StripeCodeInputActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			StripeCodeInputActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_ONCAMERADENIED, REQUEST_ONCAMERADENIED);
		}

		@Override
		public void cancel() {
		}
	}

	/**
	 * Same as above, for code 2.
	 */
	private static final class OnCameraNeverAskAgainPermissionRequest implements PermissionRequest {

		private final WeakReference<StripeCodeInputActivity> weakTarget;

		private OnCameraNeverAskAgainPermissionRequest(StripeCodeInputActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			StripeCodeInputActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_ONCAMERANEVERASKAGAIN, REQUEST_ONCAMERANEVERASKAGAIN);
		}

		@Override
		public void cancel() {
		}
	}

	/**
	 * Same as above for code 3, so a refused rationale leaves the scan screen unopened.
	 */
	private static final class PickFromCameraPermissionRequest implements PermissionRequest {

		private final WeakReference<StripeCodeInputActivity> weakTarget;

		private PickFromCameraPermissionRequest(StripeCodeInputActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			StripeCodeInputActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
		}

		@Override
		public void cancel() {
		}
	}
}
