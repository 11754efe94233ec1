/*
 * Handles the coarse-location runtime permission that SearchDeviceActivity needs before its
 * pickFromCamera step. pickFromCameraWithCheck starts the flow. If the permission is missing, the
 * activity is asked to show a rationale, or the system dialog opens with request code 0. The
 * activity must pass its permission results to onRequestPermissionsResult. That method then calls
 * pickFromCamera, onCameraDenied or onCameraNeverAskAgain.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchDeviceActivityPermissionsDispatcher {

	private static final int REQUEST_PICKFROMCAMERA = 0;

	private static final String[] PERMISSION_PICKFROMCAMERA = new String[]{
			"android.permission.ACCESS_COARSE_LOCATION"};

	private SearchDeviceActivityPermissionsDispatcher() {
	}

	/**
	 * Runs pickFromCamera at once if the permission is held. Otherwise the result arrives later
	 * through onRequestPermissionsResult.
	 */
	static void pickFromCameraWithCheck(SearchDeviceActivity target) {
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

	static void onRequestPermissionsResult(SearchDeviceActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PICKFROMCAMERA:
				// For targets below 23, a permission that is still missing counts as denied
				// without looking at grantResults.
				if ((PermissionUtils.getTargetSdkVersion(target) < 23
						&& !PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA))) {
					target.onCameraDenied();
				} else {
					if (PermissionUtils.verifyPermissions(grantResults)) {
						target.pickFromCamera();
					} else {
						// A denial with no rationale allowed means the user chose never to be
						// asked again.
						if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
							target.onCameraNeverAskAgain();
						} else {
							target.onCameraDenied();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the activity weakly, so an open rationale dialog does not keep a finished activity
	 * alive. If the activity is gone, both methods do nothing.
	 */
	private static final class PickFromCameraPermissionRequest implements PermissionRequest {

		private final WeakReference<SearchDeviceActivity> weakTarget;

		private PickFromCameraPermissionRequest(SearchDeviceActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			SearchDeviceActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
		}

		@Override
		public void cancel() {
			SearchDeviceActivity target = weakTarget.get();
			if (target == null) return;
			target.onCameraDenied();
		}
	}
}
