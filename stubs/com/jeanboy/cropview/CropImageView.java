// Stand-in for the com.jeanboy.cropview library: shows a picture with a crop frame of a fixed aspect ratio (drag to
// move it, pinch to size it), rotates the picture, crops it to the frame and saves the result as a JPEG.
package com.jeanboy.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jeanboy.cropview.callback.CropCallback;
import com.jeanboy.cropview.callback.LoadCallback;
import com.jeanboy.cropview.callback.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends View {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int MAX_LOAD_SIZE = 2048;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;

    private Bitmap mBitmap;
    private int mRatioX = 1;
    private int mRatioY = 1;
    // The crop frame in the bitmap's own pixels.
    private final RectF mFrame = new RectF();
    private final RectF mImageRect = new RectF();
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOverlayPaint.setColor(Color.parseColor("#AA000000"));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return;
        }
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
        invalidate();
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(sourceUri);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBitmap(bitmap);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = mBitmap;
        final RectF frame = new RectF(mFrame);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    int left = Math.max(0, Math.round(frame.left));
                    int top = Math.max(0, Math.round(frame.top));
                    int width = Math.min(source.getWidth() - left, Math.round(frame.width()));
                    int height = Math.min(source.getHeight() - top, Math.round(frame.height()));
                    cropped = Bitmap.createBitmap(source, left, top, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    postError(cropCallback, saveCallback);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback != null) {
                            cropCallback.onSuccess(cropped);
                        }
                    }
                });
                try {
                    save(cropped, saveUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveCallback != null) {
                                saveCallback.onError();
                            }
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback != null) {
                            saveCallback.onSuccess(saveUri);
                        }
                    }
                });
            }
        }).start();
    }

    private void postError(final CropCallback cropCallback, final SaveCallback saveCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cropCallback != null) {
                    cropCallback.onError();
                }
                if (saveCallback != null) {
                    saveCallback.onError();
                }
            }
        });
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_LOAD_SIZE || bounds.outHeight / options.inSampleSize > MAX_LOAD_SIZE) {
            options.inSampleSize *= 2;
        }
        in = getContext().getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + uri);
        }
        return bitmap;
    }

    private void save(Bitmap bitmap, Uri saveUri) throws Exception {
        OutputStream out;
        if ("file".equals(saveUri.getScheme()) || saveUri.getScheme() == null) {
            File file = new File(saveUri.getPath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            out = getContext().getContentResolver().openOutputStream(saveUri);
        }
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IllegalStateException("cannot write " + saveUri);
            }
        } finally {
            out.close();
        }
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetFrame();
        invalidate();
    }

    private void resetFrame() {
        if (mBitmap == null) {
            return;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        float frameWidth = width;
        float frameHeight = width * mRatioY / mRatioX;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * mRatioX / mRatioY;
        }
        mFrame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
    }

    private void updateImageRect() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mScale = Math.min(width / mBitmap.getWidth(), height / mBitmap.getHeight());
        float imageWidth = mBitmap.getWidth() * mScale;
        float imageHeight = mBitmap.getHeight() * mScale;
        float left = getPaddingLeft() + (width - imageWidth) / 2;
        float top = getPaddingTop() + (height - imageHeight) / 2;
        mImageRect.set(left, top, left + imageWidth, top + imageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateImageRect();
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        float left = mImageRect.left + mFrame.left * mScale;
        float top = mImageRect.top + mFrame.top * mScale;
        float right = mImageRect.left + mFrame.right * mScale;
        float bottom = mImageRect.top + mFrame.bottom * mScale;
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, top, mOverlayPaint);
        canvas.drawRect(mImageRect.left, bottom, mImageRect.right, mImageRect.bottom, mOverlayPaint);
        canvas.drawRect(mImageRect.left, top, left, bottom, mOverlayPaint);
        canvas.drawRect(right, top, mImageRect.right, bottom, mOverlayPaint);
        canvas.drawRect(left, top, right, bottom, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mScale <= 0) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    moveFrame((event.getX() - mLastX) / mScale, (event.getY() - mLastY) / mScale);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        return true;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-mFrame.left, Math.min(mBitmap.getWidth() - mFrame.right, dx));
        dy = Math.max(-mFrame.top, Math.min(mBitmap.getHeight() - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
        invalidate();
    }

    private void scaleFrame(float factor) {
        float maxWidth = mBitmap.getWidth();
        float maxHeight = mBitmap.getHeight();
        float minWidth = Math.min(maxWidth, 48 / Math.max(mScale, 0.01f));
        float width = mFrame.width() * factor;
        float height = width * mRatioY / mRatioX;
        if (width > maxWidth || height > maxHeight) {
            width = Math.min(maxWidth, maxHeight * mRatioX / mRatioY);
            height = width * mRatioY / mRatioX;
        }
        if (width < minWidth) {
            width = minWidth;
            height = width * mRatioY / mRatioX;
        }
        float cx = Math.max(width / 2, Math.min(maxWidth - width / 2, mFrame.centerX()));
        float cy = Math.max(height / 2, Math.min(maxHeight - height / 2, mFrame.centerY()));
        mFrame.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        invalidate();
    }
}
