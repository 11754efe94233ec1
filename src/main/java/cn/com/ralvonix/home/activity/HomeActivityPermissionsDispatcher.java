/*
 * Checks and requests runtime permissions for HomeActivity's two image actions, camera and
 * gallery, each with its own permission pair and request code. Each WithCheck method runs the
 * action at once when every permission is held. Otherwise it shows the activity's rationale dialog
 * with a request object or asks the system directly. The system's answer returns through
 * HomeActivity.onRequestPermissionsResult to the static method here, which runs the action or a
 * denial callback. Only the camera path reports denials.
 */
package cn.com.ralvonix.home.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
  /**
   * Request code 5 ties the system's answer back to the camera case; it must differ from the
   * gallery's code 6.
   */
  private static final int REQUEST_PICKFROMCAMERA = 5;
  private static final String[] PERMISSION_PICKFROMCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private HomeActivityPermissionsDispatcher() {
  }

  static void pickFromCameraWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
      target.pickFromCamera();
    } else {
      // A rationale is shown first when the platform says one should be, typically after an
      // earlier denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
        target.showRationaleForCamera(new PickFromCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
      }
    }
  }

  /**
   * Holds the activity weakly, so a dialog click after the activity is gone does nothing.
   */
  private static final class PickFromCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeActivity> weakTarget;

    private PickFromCameraPermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      // Refusing the camera rationale gives the same toast as a system denial.
      target.onCameraDenied();
    }
  }

  private static final int REQUEST_PICKFROMGALLERY = 6;
  private static final String[] PERMISSION_PICKFROMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void pickFromGalleryWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMGALLERY)) {
      target.pickFromGallery();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMGALLERY)) {
        target.showRationaleForPick(new PickFromGalleryPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMGALLERY, REQUEST_PICKFROMGALLERY);
      }
    }
  }

  private static final class PickFromGalleryPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeActivity> weakTarget;

    private PickFromGalleryPermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMGALLERY, REQUEST_PICKFROMGALLERY);
    }

    /**
     * Refusing the gallery rationale does nothing at all.
     */
    @Override
    public void cancel() {
    }
  }

  /**
   * Request codes other than 5 and 6 are ignored.
   */
  static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFROMCAMERA:
      // For a target SDK below 23 the result array is not used; the permissions are checked
      // directly, and any missing one counts as denied.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
        target.onCameraDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFromCamera();
      } else {
        // After a denial, a false rationale answer means the user chose not to be asked again, so
        // that toast is shown; otherwise the ordinary denial toast is shown.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
          target.onCameraNeverAskAgain();
        } else {
          target.onCameraDenied();
        }
      }
      break;
      case REQUEST_PICKFROMGALLERY:
      // For a target below SDK 23 with missing gallery permissions, it returns with no message.
      if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMGALLERY))) {
        return;
      }
      // A denied gallery request ends here without any callback.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFromGallery();
      }
      break;
      default:
      break;
    }
  }
}
