// Stand-in for the com.jeanboy.cropview library: told when CropImageView has loaded (or failed to load) its picture.
package com.jeanboy.cropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
