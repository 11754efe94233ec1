/*
 * Hosts a screen that loads an image Uri from the launching intent into a crop view at a requested
 * aspect ratio, lets the user rotate it, then crops it and saves it as a JPG in the app's download
 * directory. Tapping done calls cropImage, which shows a progress indicator and starts the crop.
 * The save callback passes the saved Uri to uploadImgOne, which posts the file and the user id as
 * a multipart upload. The upload response hides the indicator and reports the outcome. On success
 * it records the returned picture reference and deletes older images. The activity then finishes.
 */
package cn.com.ralvonix.home.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.BaseMessage;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.FilePathUtil;
import cn.com.ralvonix.home.utils.LogUtil;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import com.jeanboy.cropview.CropImageView;
import com.jeanboy.cropview.callback.CropCallback;
import com.jeanboy.cropview.callback.LoadCallback;
import com.jeanboy.cropview.callback.SaveCallback;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;

public class MyCropActivity extends BaseToolBarActivity {
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.buttonRotateLeft)
    ImageButton buttonRotateLeft;
    @BindView(R.id.buttonRotateRight)
    ImageButton buttonRotateRight;
    @BindView(R.id.buttonDone)
    ImageButton buttonDone;
    private Uri imgUri;

    /**
     * Crop frame ratio taken from the "aspectX" and "aspectY" extras, each defaulting to 1, so a
     * missing pair gives a square 1:1 frame.
     */
    private int aspect_x;
    private int aspect_Y;

    /**
     * Hides the progress indicator after loading, whether the load succeeds or fails.
     */
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            dismissKProgressHUD();
        }

        @Override
        public void onError() {
            dismissKProgressHUD();
        }
    };
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {

        }

        @Override
        public void onError() {

        }
    };
    /**
     * Called after the cropped image is written to the Uri from createSaveUri. On success the
     * indicator stays up until the upload response. On error it is hidden and the activity stays
     * open for another try.
     */
    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            Log.d("================","===="+outputUri);
            uploadImgOne(outputUri);
        }

        @Override
        public void onError() {
            dismissKProgressHUD();
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my_crop;
    }

    @Override
    protected void initData() {
        setupView();
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.Intercept_pictures);
    }

    public void setupView() {
        // The launching intent must carry an extras bundle holding "pick_uri", the image to crop.
        aspect_x = getIntent().getExtras().getInt("aspectX", 1);
        aspect_Y = getIntent().getExtras().getInt("aspectY", 1);

        imgUri = getIntent().getExtras().getParcelable("pick_uri");
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // With extras 16 and 9 the frame is locked to 16:9; with none it is 1:1.
        cropImageView.setCustomRatio(aspect_x, aspect_Y);
        cropImageView.startLoad(imgUri, mLoadCallback);
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void cropImage() {
        // This indicator stays visible until a save error or the upload response hides it.
        showKProgressHUD(true);
        cropImageView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
    }

    /**
     * ROTATE_M90D turns the image by minus 90 degrees and ROTATE_90D by plus 90, so one of each
     * returns it to its start.
     */
    public void rotateLeft(View v) {
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }

    public void rotateRight(View v) {
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    /**
     * Click handler that takes a View; it runs the whole crop, save and upload chain.
     */
    public void done(View v) {

        cropImage();
    }

    /**
     * Each call names a new file cropped_<millis>.jpg, so separate crops do not overwrite each
     * other unless made in the same millisecond.
     */
    public Uri createSaveUri() {
        return Uri.fromFile(new File(MyApplication.downloadFileDir,
                "cropped_" + System.currentTimeMillis() + ".jpg"));
    }
    /**
     * 上传到服务器
     */
    private void uploadImgOne(final Uri uri) {
        String url = ConstantsAPI.MODIFYHEADPIC;


        // If the saved Uri does not resolve to an existing file, the user sees a crop failure
        // message and the activity closes without uploading.
        String filePath = FilePathUtil.getFilePathFromUri(this, uri);
        File file = new File(filePath);
        if(!file.exists()){
            Toast.makeText(this,R.string.failed_Crop, Toast.LENGTH_LONG).show();
            finish();
        }else {
            // Sends the cropped file in form field "myFile" with "userId" taken from the inherited
            // user_id.
            final HttpInfo info = HttpInfo.Builder().setUrl(url)
                    .addUploadFile("myFile", filePath, new ProgressCallback() {
                        @Override
                        public void onProgressMain(int percent, long bytesWritten, long totalSize, boolean done) {
                            LogUtil.d("devlog","上传进度1："+percent);
                        }
                        @Override
                        public void onResponseMain(String filePath, HttpInfo info) {
                            dismissKProgressHUD();
                            String result  =info.getRetDetail();
                            if (info.isSuccessful()) {
                                BaseMessage o = null;
                                try {
                                    o = fromJson(result,BaseMessage.class);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                if(o!=null   && o.isStatus()){
                                    // The returned message is stored as "headPic" only when a
                                    // non-empty username is set; RESULT_OK with the Uri is
                                    // returned either way.
                                    if (username!=null   && username.length()>0){
                                        PreferencesUtil.setPreferences(MyCropActivity.this,"headPic",o.getMessage());
                                    }
                                    setResult(RESULT_OK,new Intent().putExtra("pick_uri",uri));
                                    // Deletes every regular .png or .jpg file (case-insensitive)
                                    // in the download directory except the uploaded one. For Uri
                                    // path .../cropped_5.jpg, file cropped_5.jpg is kept and
                                    // cropped_3.jpg is deleted.
                                    File fileP = new File(MyApplication.downloadFileDir);
                                    if (fileP.exists() && fileP.isDirectory()) {
                                        String[] tempList = fileP.list();
                                        File temp = null;
                                        for (int i = 0; i < tempList.length; i++) {
                                            // Adds a separator only when the directory string
                                            // lacks a trailing one, so names join correctly either
                                            // way.
                                            if (MyApplication.downloadFileDir.endsWith(File.separator)) {
                                                temp = new File(MyApplication.downloadFileDir + tempList[i]);
                                            } else {
                                                temp = new File(MyApplication.downloadFileDir + File.separator + tempList[i]);
                                            }
                                            if (temp.isFile() && !uri.getPath().endsWith(temp.getName())   && (temp.getPath().toUpperCase().endsWith(".PNG") || temp.getPath().toUpperCase().endsWith(".JPG") )) {
                                                temp.delete();
                                            }

                                        }
                                    }


                                }else{
                                    Toast.makeText(MyCropActivity.this,R.string.Failed_change_Avatar, Toast.LENGTH_LONG).show();
                                }

                            }else{
                                Toast.makeText(MyCropActivity.this,R.string.Failed_change_Avatar, Toast.LENGTH_LONG).show();
                            }
                            // The activity finishes after every response, successful or not.
                            finish();

                        }
                    })
                    .addParam("userId", user_id)
                    .build();
            doUploadImg(info);
        }


    }
    private void doUploadImg(HttpInfo info){
        // Starts the upload asynchronously; progress and response come back through the
        // ProgressCallback methods with the Main suffix.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
