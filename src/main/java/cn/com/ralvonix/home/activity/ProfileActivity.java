/*
 * Shows the user's profile screen and lets the user replace the avatar by taking a photo or
 * picking one from the gallery. Tapping the avatar row opens an action sheet, and the chosen item
 * goes through ProfileActivityPermissionsDispatcher, which calls pickFromCamera or pickFromGallery
 * only once the needed permissions are held. Those calls hand off to the MyCropperManager
 * singleton, which initData builds with this activity as its CropperHandler. Activity results are
 * forwarded to that manager, and it reports back through onCropped, onCropFailed or onCropCancel.
 * Each time the screen resumes, it reloads the saved avatar from local storage or starts a
 * download.
 */
package cn.com.ralvonix.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.crop.MyCropperManager;
import cn.com.ralvonix.home.listener.NetworkReturnDataListener;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperParams;

import java.io.File;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ProfileActivity extends BaseToolBarActivity implements NetworkReturnDataListener, OnItemClickListener, OnDismissListener, CropperHandler {

    /**
     * Action sheet with camera and gallery items; it stays null until initData runs, so the avatar
     * click depends on initData having been called first.
     */
    private AlertView moreAlert;

    @BindView(R.id.profile_avatar_iv)
    ImageView profileAvatarIv;

    @BindView(R.id.profile_nick_tv)
    TextView profileNickTv;

    @BindView(R.id.profile_phone_tv)
    TextView profilePhoneTv;

    @BindView(R.id.profile_gender_tv)
    TextView profileGenderTv;

    @BindView(R.id.profile_birthday_tv)
    TextView profileBirthdayTv;

    @BindView(R.id.setting_logout_rl)
    RelativeLayout settingLogoutRl;
    @BindView(R.id.profile_phone_rl)
    RelativeLayout profilePhoneRl;

    @BindView(R.id.profile_nickname_rl)
    RelativeLayout settingNicknameRl;
    @BindView(R.id.profile_gender_rl)
    RelativeLayout profileGenderRl;
    @BindView(R.id.profile_birthday_rl)
    RelativeLayout profileBirthdayRl;
    @BindView(R.id.profile_avatar_rl)
    RelativeLayout profileAvatarRl;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_profile;
    }

    @Override
    protected void initData() {

        String camera = getString(R.string.esi_camera);
        String choosePhoto = getString(R.string.choose_photo);
        //取消
        String cancel = getString(R.string.zj_cancel);
        // The manager must be built with this handler before pickFromCamera or pickFromGallery use
        // it.
        MyCropperManager.getInstance().build(this);

        // The item order sets the positions onItemClick receives: camera is 0 and choose photo is
        // 1.
        moreAlert = new AlertView(null, null, cancel, null,
                new String[]{camera, choosePhoto}
                , this,
                AlertView.Style.ActionSheet, this);


    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.profile);

    }

    @Override
    protected void clickNavigation(View view) {
        finish();
    }

    @OnClick({R.id.setting_logout_rl, R.id.profile_gender_rl, R.id.profile_nickname_rl, R.id.profile_phone_rl, R.id.profile_birthday_rl, R.id.profile_avatar_rl})
    public void onViewClicked(View view) {
        // Only the avatar row takes an action here; the other listed rows fall through to break.
        switch (view.getId()) {
            case R.id.setting_logout_rl:
                break;
            case R.id.profile_nickname_rl:
                break;
            case R.id.profile_phone_rl:
                break;
            case R.id.profile_gender_rl:
                break;
            case R.id.profile_birthday_rl:
                break;
            case R.id.profile_avatar_rl:
                moreAlert.show();
                break;
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the array given to the AlertView in initData. Each choice is checked
        // for permissions first rather than calling the pick methods directly.
        switch (position) {
            case 0:
                ProfileActivityPermissionsDispatcher.pickFromCameraWithCheck(this);
                break;
            case 1:
                ProfileActivityPermissionsDispatcher.pickFromGalleryWithCheck(this);
                break;
            case 2:

                break;
        }
    }

    @Override
    public void onSuccessful(Object o, int requestCode, boolean hideAV) {

    }

    @Override
    public void onNotData(int requestCode, boolean hideAV) {

    }

    @Override
    public void onError(int retCode, String retDetail, int requestCode, boolean hideAV) {

    }




    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public CropperParams getParams_2() {
        return new CropperParams(1, 1);
    }

    @Override
    public void onCropped(Uri uri) {
        try {
            // Decodes the full-size cropped image on the calling thread. An IOException is only
            // logged, so the user gets no failure toast on this path.
            Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            profileAvatarIv.setImageBitmap(bm);
            showToast(R.string.Change_avatar_success);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载头像，本地没有则下载
        String headPic = (String) PreferencesUtil.getPreferences(this, "headPic", "");
        if (headPic != null && headPic.contains(".")) {
            // Keeps the text after the last '/', so "img/u1/a.jpg" gives "a.jpg". With no '/',
            // lastIndexOf returns -1 and substring(0) keeps the whole value.
            String fileName = headPic.substring(headPic.lastIndexOf("/") + 1);
            File file = new File(MyApplication.downloadFileDir + "/" + fileName);
            if (file.exists()) {
                // If decoding yields null, the view keeps whatever image it already shows.
                Bitmap bitmap = decodeFile(file, 100, 100);
                if (bitmap != null) {
                    profileAvatarIv.setImageBitmap(bitmap);
                }
            } else {
                // The file is looked up under downloadFileDir by its bare name, so it is
                // downloaded under that name.
                downloadFile(headPic, fileName);
            }
        }
    }

    @Override
    public void initHeadPic(File file) {
        // Same decoding as in onResume (arguments 100, 100) for a file supplied by the base class.
        Bitmap bitmap = decodeFile(file, 100, 100);
        if (bitmap != null) {
            profileAvatarIv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String s) {
        showToast(R.string.Failed_change_Avatar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a grant from the system dialog would never start the pick.
        ProfileActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Every result is passed on regardless of request code; handlerResult receives them all.
        MyCropperManager.getInstance().handlerResult(requestCode, resultCode, data);
    }

    /**
     * This permission list must match PERMISSION_PICKFROMCAMERA in the dispatcher, which checks
     * and requests that array.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void pickFromCamera() {

        MyCropperManager.getInstance().pickFromCamera();
    }

    /**
     * Must match PERMISSION_PICKFROMGALLERY in the dispatcher.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void pickFromGallery() {
        MyCropperManager.getInstance().pickFromGallery();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForCamera(PermissionRequest request) {
        String message = getString(R.string.operation_requires_camera);
        showRationaleDialog(message, request);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForPick(PermissionRequest request) {
        String message = getString(R.string.operation_requires_memory);
        showRationaleDialog(message, request);
    }

    private void showRationaleDialog(String message, final PermissionRequest request) {
        // The dialog cannot be dismissed with back or an outside tap, so the user must choose.
        // Allow calls proceed, which asks the system again; refuse calls cancel, which does
        // nothing in the dispatcher's request classes.
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }
}
