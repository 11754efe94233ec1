/*
 * Runs a picture flow across activities: pickFromCamera or pickFromGallery starts an outside app,
 * handlerResult takes its answer and opens MyCropActivity with the picture's Uri and the handler's
 * aspect ratio, and the crop's answer ends in onCropped, onCropCancel or onCropFailed on the
 * handler. Every step serves the newest registered handler whose activity is still alive. The
 * camera file is state shared between starting the camera and reading its result, so one flow must
 * end before another starts.
 */
package cn.com.ralvonix.home.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture from the camera app or the gallery, has MyCropActivity crop (and upload) it,
 * and tells the CropperHandler the result. The handler's activity hands every activity result
 * to handlerResult; the codes of this class are told apart from the others there.
 */
public class MyCropperManager {

    /**
     * Request codes of the three steps; handlerResult's switch ignores any other code, so these
     * must differ from the codes the host activity uses itself.
     */
    public static final int REQUEST_PICK_CAMERA = 10010;
    public static final int REQUEST_PICK_IMAGE = 10011;
    public static final int REQUEST_CROPPED = 10013;

    private static MyCropperManager instance;
    /**
     * Registered handlers, newest last; handler() drops the dead ones when it next looks.
     */
    private final List<CropperHandler> handlers = new ArrayList<>();
    private File cameraFile;

    private MyCropperManager() {
    }

    public static synchronized MyCropperManager getInstance() {
        if (instance == null) {
            instance = new MyCropperManager();
        }
        return instance;
    }

    /**
     * A screen that asks for pictures; the last one given that is still open is served.
     */
    public void build(CropperHandler handler) {
        // Removing first moves a handler given again to the end instead of listing it twice.
        handlers.remove(handler);
        handlers.add(handler);
    }

    private CropperHandler handler() {
        // Walks from the newest down, dropping each handler whose activity is finishing or
        // destroyed, until a live one is found; null when none is left.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            Activity activity = handlers.get(i).getActivity();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return handlers.get(i);
            }
            handlers.remove(i);
        }
        return null;
    }

    /**
     * The camera app writes the picture into a file of the app's cache, shared with it through
     * the app's FileProvider.
     */
    public void pickFromCamera() {
        CropperHandler handler = handler();
        Activity activity = handler.getActivity();
        // The file is named by the current time, so every shot gets a new file under cache/camera.
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grants let the camera app write to the provider Uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(handler, intent, REQUEST_PICK_CAMERA);
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(handler(), intent, REQUEST_PICK_IMAGE);
    }

    private void start(CropperHandler handler, Intent intent, int requestCode) {
        try {
            handler.getActivity().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // With no app to answer the intent, the handler hears of it at once, as a failed crop.
            handler.onCropFailed("No app to take the picture");
        }
    }

    public void handlerResult(int requestCode, int resultCode, Intent data) {
        CropperHandler handler = handler();
        if (handler == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    handler.onCropCancel();
                } else if (cameraFile == null || cameraFile.length() == 0) {
                    handler.onCropFailed("The camera gave no picture");
                } else {
                    startCrop(handler, Uri.fromFile(cameraFile));
                }
                break;
            case REQUEST_PICK_IMAGE:
                if (resultCode != Activity.RESULT_OK) {
                    handler.onCropCancel();
                } else if (data == null || data.getData() == null) {
                    handler.onCropFailed("No picture was chosen");
                } else {
                    startCrop(handler, data.getData());
                }
                break;
            case REQUEST_CROPPED:
                if (resultCode != Activity.RESULT_OK) {
                    handler.onCropCancel();
                } else if (data == null || data.getExtras() == null || data.getExtras().getParcelable("pick_uri") == null) {
                    handler.onCropFailed("The crop gave no picture");
                } else {
                    handler.onCropped((Uri) data.getExtras().getParcelable("pick_uri"));
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(CropperHandler handler, Uri source) {
        Activity activity = handler.getActivity();
        // The handler's params decide the crop's aspect ratio, passed as aspectX and aspectY.
        CropperParams params = handler.getParams_2();
        Intent intent = new Intent(activity, MyCropActivity.class);
        intent.putExtra("pick_uri", source);
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        activity.startActivityForResult(intent, REQUEST_CROPPED);
    }
}
