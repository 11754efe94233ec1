// Stand-in for the com.jeanboy.cropview library: given the cropped picture.
package com.jeanboy.cropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
