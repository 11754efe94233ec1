// Stand-in for the com.jeanboy.cropview library: told where the cropped picture was saved.
package com.jeanboy.cropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
