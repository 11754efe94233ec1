// Stand-in for the com.jeanboy.cropview library: the screen that starts a pick and crop and is told the result.
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.net.Uri;

public interface CropperHandler {
    Activity getActivity();

    CropperParams getParams_2();

    void onCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String msg);
}
