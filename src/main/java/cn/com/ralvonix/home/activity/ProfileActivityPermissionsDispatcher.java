/*
 * Puts a runtime permission check in front of ProfileActivity's camera and gallery actions. Each
 * WithCheck method runs the action at once if all permissions in its array are held. Otherwise it
 * shows the activity's rationale dialog when Android advises it, or asks the system directly. The
 * system's answer comes back through the activity's onRequestPermissionsResult to this class's
 * method of the same name, which matches it by request code and reruns the action only when every
 * permission was granted.
 */
package cn.com.ralvonix.home.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ProfileActivityPermissionsDispatcher {
  /**
   * Request codes 7 and 8 tell the two flows apart when the result returns; they must stay
   * distinct.
   */
  private static final int REQUEST_PICKFROMCAMERA = 7;

  private static final String[] PERMISSION_PICKFROMCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_PICKFROMGALLERY = 8;

  private static final String[] PERMISSION_PICKFROMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ProfileActivityPermissionsDispatcher() {
  }

  static void pickFromCameraWithCheck(ProfileActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
      target.pickFromCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
        // The rationale dialog gets a request object, so the system prompt is shown only if the
        // user taps allow.
        target.showRationaleForCamera(new PickFromCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
      }
    }
  }

  static void pickFromGalleryWithCheck(ProfileActivity target) {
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

  static void onRequestPermissionsResult(ProfileActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFROMCAMERA:
      // For apps targeting below API 23, the result is not trusted; the held permissions are
      // checked again and the method returns silently if any is missing.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
        return;
      }
      // Calls the action only if every entry in grantResults is a grant; a denial just ends the
      // flow.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFromCamera();
      }
      break;
      case REQUEST_PICKFROMGALLERY:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMGALLERY)) {
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFromGallery();
      }
      break;
      default:
      break;
    }
  }

  private static final class PickFromCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a pending request does not keep a destroyed activity alive.
     */
    private final WeakReference<ProfileActivity> weakTarget;

    private PickFromCameraPermissionRequest(ProfileActivity target) {
      this.weakTarget = new WeakReference<ProfileActivity>(target);
    }

    @Override
    public void proceed() {
      ProfileActivity target = weakTarget.get();
      // If the activity is gone, the request is dropped without asking.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
    }

    @Override
    public void cancel() {
    }
  }

  private static final class PickFromGalleryPermissionRequest implements PermissionRequest {
    private final WeakReference<ProfileActivity> weakTarget;

    private PickFromGalleryPermissionRequest(ProfileActivity target) {
      this.weakTarget = new WeakReference<ProfileActivity>(target);
    }

    @Override
    public void proceed() {
      ProfileActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMGALLERY, REQUEST_PICKFROMGALLERY);
    }

    @Override
    public void cancel() {
    }
  }
}
