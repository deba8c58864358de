/*
 * Runs an inquiry form screen: it fetches the form definition as an InquiryRecord, builds text,
 * textarea and image inputs from it, and submits them as a multipart POST. reload starts
 * InquiryFeedRequest, and the result comes back through setData (or setException) with tag
 * TAG_FEED; setData fills the header and adds one input view per defined field. The image path
 * goes CameraEvent, then startCaptureImage or a gallery pick, then onActivityResult, which
 * downsamples, rotates by EXIF, saves a JPEG at localImagePath and shows a preview. SendEvent
 * starts a thread that builds SendAsync, which posts the form and parses the JSON reply; back on
 * the main thread it either opens the finish screen or shows an alert. onSaveInstanceState and
 * onCreate carry the config, image locations and typed values across recreation.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelio.MPNavigator;
import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.InquiryRecord;
import com.dalbelio.request.InquiryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.FormInputInterface;
import com.dalbelio.views.InquiryFileInput;
import com.dalbelio.views.InquiryTextAreaInput;
import com.dalbelio.views.InquiryTextInput;
import com.dalbelio.views.TLAsyncImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class InquiryActivity extends MPActivity implements Requestable, TLAsyncTaskInterface.ProgressListener {
    /**
     * Log tag for the Log.d and Log.e calls in onActivityResult.
     */
    private static final String TAG = "MISTERPARK";

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate; each key must be the
     * same in both places or the value is lost on recreation.
     */
    private static final String STATE_VIEW_DATA = "STATE_VIEW_DATA";
    private static final String STATE_IMAGE_URI = "STATE_IMAGE_URI";
    private static final String STATE_INPUT_DATA = "STATE_INPUT_DATA";
    private static final String STATE_LOCAL_IMAGE_PATH = "STATE_LOCAL_IMAGE_PATH";

    private MPConfiguration configuration;
    /**
     * apiURL only decides whether SendAsync builds an HTTPS-capable client; the POST itself goes
     * to the form's action URL.
     */
    private String apiURL;
    /**
     * Built in onCreate as the inquiry_config_url string with appId appended, and used only by
     * reload.
     */
    private String configURL;
    private String appId;

    private TextView descriptionTextView;
    private TextView periodTextView;
    private TLAsyncImageView headerImageView;

    private LinearLayout inputsLayout;

    private MPNavigator navigator;
    private InquiryRecord inquiryConfig;

    /**
     * Shown and dismissed by MyThread around a submission.
     */
    public ProgressDialog progressDialog;
    public AlertDialog.Builder alertDialogBuilder;
    private ImageButton sendBtn;

    /**
     * Both camera capture and gallery pick use this request code; onActivityResult tells them
     * apart by whether the result Intent carries a URI.
     */
    private static final int INTENT_REQUEST_NO_CAMERA = 1000;
    private static final int INTENT_REQUEST_GALLERY = 1001;

    /**
     * URI of the picked image, taken from the result Intent in onActivityResult; stays null after
     * a plain camera capture.
     */
    private Uri imagePath;
    /**
     * FileProvider URI handed to the camera as EXTRA_OUTPUT; when set, SendAsync uploads
     * localImagePath as is instead of copying it first.
     */
    private Uri cameraImagePath;

    private ImageView photoAreaView;
    private	ImageView previewImage;

    /**
     * Set when a "file" input is built; with several file inputs the last one built wins, as it
     * does for photoAreaView, previewImage and fileInputName.
     */
    private InquiryFileInput fileInput;
    /**
     * Input values keyed by input name; filled on save and used by getInputValue to prefill
     * rebuilt text fields.
     */
    private HashMap<String, String> mInputData;

    private ImageButton cameraBtn;

    /**
     * Request tag for the form-definition fetch; setData only builds the form when it sees this
     * tag.
     */
    private Integer TAG_FEED = 0;
    /**
     * Multipart part name used for the image upload.
     */
    private String fileInputName;
    /**
     * Holds only text and textarea views, never the file input, so onSaveInstanceState and
     * SendAsync iterate just those; every entry is cast to FormInputInterface.
     */
    private ArrayList<View> views;

    /**
     * Absolute path of the JPEG under the app's files/tmp folder; set by getImagePath and
     * overwritten by onActivityResult with the processed bitmap.
     */
    private String localImagePath;

    /**
     * Stores what onCreate needs to rebuild the screen without a new fetch; the camera URI and
     * config are written only when non-null, and the image path is written even when null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (cameraImagePath != null) {
            outState.putString(STATE_IMAGE_URI, cameraImagePath.toString());
        }
        if (inquiryConfig != null) {
            outState.putSerializable(STATE_VIEW_DATA, inquiryConfig);
        }
        outState.putString(STATE_LOCAL_IMAGE_PATH, localImagePath);

        // Copies each live input's current value into mInputData so the rebuilt views can show it
        // again; before the config loads the list is empty and nothing is copied.
        for (View v : views) {
            FormInputInterface input = (FormInputInterface) v;

            // 入力値を保存
            mInputData.put(input.getInputName(), input.getInputValue());
        }

        outState.putSerializable(STATE_INPUT_DATA, mInputData);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh map lets getInputValue work on a first launch; with saved state it is replaced
        // by the saved values below.
        mInputData = new HashMap<String, String>();

        if (savedInstanceState != null) {
            String uriStr = savedInstanceState.getString(STATE_IMAGE_URI);
            if (uriStr != null) {
                cameraImagePath = Uri.parse(uriStr);
            }
            localImagePath = savedInstanceState.getString(STATE_LOCAL_IMAGE_PATH);

            InquiryRecord savedInquiryConfig = (InquiryRecord)savedInstanceState.getSerializable(STATE_VIEW_DATA);
            if (savedInquiryConfig != null) {
                this.inquiryConfig = savedInquiryConfig;
            }

            // Replaces the empty map with the values saved by onSaveInstanceState.
            mInputData = (HashMap)savedInstanceState.getSerializable(STATE_INPUT_DATA);
        }

        configuration = getConfiguration();

        apiURL = getString(R.string.api_url);
        appId = configuration.getAppId(this);

        // For example, with appId "42" the config URL is the inquiry_config_url string followed by
        // "42".
        configURL = getString(R.string.inquiry_config_url) + appId;

        navigator = MPNavigator.getInstance();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        alertDialogBuilder = new AlertDialog.Builder(this);

        // Must exist before setData adds views to it and before onSaveInstanceState iterates it.
        this.views = new ArrayList<View>();

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setTitle(configuration.components.inquiry.title);

        setActionBarContentView(R.layout.inquiry_main);

        // header
        descriptionTextView = (TextView) findViewById(R.id.description);
        periodTextView = (TextView) findViewById(R.id.period);
        inputsLayout = (LinearLayout) findViewById(R.id.inputs);

        headerImageView = (TLAsyncImageView) findViewById(R.id.header_image);

        sendBtn = (ImageButton)findViewById(R.id.sendBtn);
        // The send handler is attached here, but the button is shown or hidden only once setData
        // knows whether the form has inputs.
        sendBtn.setOnClickListener(new SendEvent());

        setMainBackgroundColor(Color.WHITE);

        // A restored config rebuilds the form at once with no network call; otherwise the form is
        // built when the request calls back into setData.
        if (inquiryConfig == null) {
            reload();

        } else {
            this.setData(TAG_FEED, inquiryConfig);
        }
    }

    /**
     * Fetches the form definition from configURL with tag TAG_FEED; the request reports to setData
     * on success and to setException on failure.
     */
    private void reload() {
        InquiryFeedRequest request = new InquiryFeedRequest(
                this,
                configURL);
        request.setProgressListener(this);
        request.runAsyncDialog(this, TAG_FEED);
    }

    /**
     * Returns the saved value for an input name, or "" when none was saved, so new fields start
     * empty; for example, a saved "email" value is put back into the rebuilt "email" field.
     */
    private String getInputValue(String key) {
        String v = mInputData.get(key);

        if (v != null) {
            return v;
        }

        return "";
    }

    /**
     * Builds the screen from a fetched or restored InquiryRecord; data with any other tag skips
     * the build and only reaches the preview reload at the end.
     */
    @Override
    public void setData(int tag_id, Object data) {
        if (tag_id == TAG_FEED) {
            this.inquiryConfig = (InquiryRecord)data;
            InquiryRecord.Views views = inquiryConfig.views;

            // Each header part is made visible only when its text is non-empty; this method never
            // hides one.
            if (!"".equals(views.img_header_top)) {
                headerImageView.setVisibility(View.VISIBLE);
                headerImageView.setUrl(views.img_header_top);
            }

            if (!"".equals(views.description)) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(views.description);
            }

            if (!"".equals(views.period)) {
                periodTextView.setVisibility(View.VISIBLE);
                periodTextView.setText(views.period);
            }

            // The send button appears only when the form defines at least one input.
            if (inquiryConfig.forms != null && inquiryConfig.forms.input != null && inquiryConfig.forms.input.length > 0) {
                sendBtn.setVisibility(View.VISIBLE);
            } else {
                sendBtn.setVisibility(View.GONE);
            }

            if (inquiryConfig.forms != null && inquiryConfig.forms.input != null) {
                for (InquiryRecord.Input input : inquiryConfig.forms.input) {
                    View view = null;

                    // A null label becomes ""; only req_flg "1" marks a field as required, and any
                    // other value leaves it optional.
                    String label = (input.label != null) ? input.label: "";
                    boolean req_flg = "1".equals(input.req_flg);
                    String name = (!"".equals(input.name)) ? input.name : "";

                    // Text and textarea inputs get their saved value and join views; an unknown
                    // type leaves view null and the field is skipped.
                    if ("text".equals(input.type)) {
                        InquiryTextInput inputView = new InquiryTextInput(this);

                        inputView.setLabel(label);
                        inputView.setRequire(req_flg);
                        inputView.setInputName(name);
                        inputView.setInputValue(getInputValue(name));
                        view = inputView;
                        this.views.add(view);

                    } else if ("textarea".equals(input.type)) {
                        InquiryTextAreaInput inputView = new InquiryTextAreaInput(this);
                        inputView.setLabel(label);
                        inputView.setRequire(req_flg);
                        inputView.setInputName(name);
                        inputView.setInputValue(getInputValue(name));
                        view = inputView;
                        this.views.add(view);

                    } else if ("file".equals(input.type)) {
                        // The image input does not join views: its value travels through
                        // localImagePath, and its part name is kept in fileInputName.
                        InquiryFileInput inputView = new InquiryFileInput(this);
                        fileInput = inputView;

                        // CameraEvent
                        CameraEvent ev = new CameraEvent();
                        // One CameraEvent serves both the camera button and the photo area, so
                        // tapping either opens the same chooser.
                        inputView.cameraButton.setOnClickListener(ev);
                        inputView.photoArea.setOnClickListener(ev);

                        inputView.setLabel(label);
                        inputView.setRequire(req_flg);

                        photoAreaView = inputView.photoArea;
                        previewImage = inputView.previewImageView;

                        this.fileInputName = name;

                        view = inputView;
                    }

                    // Each built input fills the width and takes the height of its content,
                    // stacked in definition order.
                    if (view != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                                );

                        view.setLayoutParams(layoutParams);
                        inputsLayout.addView(view);
                    }
                }
            }
        }

        // After the form is rebuilt, a previously saved image is decoded again for the preview; if
        // the file cannot be decoded, setPreviewImage gets null and leaves the placeholders
        // showing.
        if (localImagePath != null) {
            setPreviewImage(BitmapFactory.decodeFile(localImagePath));
        }
    }

    /**
     * Logs the failure and shows a simple alert titled with the app's display name.
     */
    @Override
    public void setException(int tag_id, Exception e) {
        e.printStackTrace();

        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }

    /**
     * The preview is made visible even for a null bitmap; only a real bitmap hides the camera
     * message and icon and replaces the placeholder.
     */
    private void setPreviewImage(Bitmap bm) {
        previewImage.setVisibility(View.VISIBLE);
        previewImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (bm == null) {
            return;
        }
        findViewById(R.id.cameraMessage).setVisibility(View.GONE);
        findViewById(R.id.imageView1).setVisibility(View.GONE);
        previewImage.setImageBitmap(bm);

        return;
    }

    // カメラ起動後の処理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles both capture and pick results: it reads size and EXIF orientation, decodes a
        // reduced bitmap, rotates it by the EXIF angle, picks a scale type, writes the result as a
        // JPEG to localImagePath and shows it as the preview.
        Bitmap bitmap = null;
        Matrix matrix = null;

        // キャンセルの場合
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // A null result Intent means the camera wrote to EXTRA_OUTPUT; otherwise the returned URI
        // is the picked image.
        if (data == null) {
            // カメラ側で編集
            if (imagePath != null) {
                String cameraPath = getPath(getApplicationContext(), imagePath);

                if (cameraPath == null) {
                    cameraPath = "";
                }

                File cameraFile = new File(cameraPath);

                // 存在チェック
                cameraFile.exists();
            }
        } else {
            // ギャラリーなど別のアプリで編集した画像を取り扱う
            imagePath = data.getData();
        }

        // 撮影処理
        if(INTENT_REQUEST_NO_CAMERA == requestCode) {

            // フラグ
            int rotFlg = 0;
            // landFlg marks an image wider than it is tall; orientationFlg marks a 90 or 270
            // degree EXIF rotation. Together they choose the scale type later on.
            int landFlg = 0;

            // 回転フラグ
            int orientationFlg = 0;

            // ギャラリーを指定しているか
            boolean flgGallery = false;

            InputStream is = null;
            BitmapFactory.Options options;

            // A result Intent with a URI means the image came from a gallery pick rather than the
            // camera output.
            if(data != null && data.getData() != null) {
                flgGallery = true;
            }

            // 回転方法を調べる
            options = new BitmapFactory.Options();

            try {
                // ギャラリーアプリの回転処理
                String inPath = "";

                // The EXIF source of a capture is chosen in this order: the saved local copy, then
                // the camera URI, then the picked URI; a gallery pick reads the picked image itself
                // (API 24 and up). If none is set, the method returns before any decode, so no
                // preview is produced.
                if (this.localImagePath != null) {
                    inPath = this.localImagePath;
                } else if (cameraImagePath != null) {
                    inPath = cameraImagePath.toString();
                } else if (this.imagePath != null) {
                    inPath = this.imagePath.toString();
                } else {
                    return;
                }
                // 撮影した画像の画像サイズを調べる
                is = getContentResolver().openInputStream( (flgGallery) ? data.getData() : cameraImagePath );

                // The bounds-only decode fills outWidth and outHeight without loading pixels, and
                // the reduction ratio below reads them; if opening the stream fails, both stay 0
                // and the full-decode branch is taken.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(is, null, options);

                // For example, 4000x3000 bounds set landFlg to 1, while 3000x4000 leaves it 0.
                if(options.outWidth > options.outHeight){
                    // 横方向の写真
                    landFlg = 1;
                }

                ExifInterface exifInterface;
                // From API 24, ExifInterface can read a stream, so a picked image's EXIF comes
                // from a fresh stream on its content URI; the first stream is closed because the
                // bounds decode has already consumed it.
                if (flgGallery && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    is.close();
                    is = getContentResolver().openInputStream(data.getData());
                    exifInterface = new ExifInterface(is);
                } else {
                    exifInterface = new ExifInterface(inPath);
                }

                // 写真の向きを調査
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);

                // 回転角を判定
                switch (orientation) {
                // Only the plain 90, 180 and 270 rotations set an angle; flipped, transposed and
                // undefined orientations leave rotFlg at 0, so no rotation is applied.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotFlg = 90;
                    orientationFlg = 1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotFlg = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotFlg = 270;
                    orientationFlg = 1;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    // 回転無しのときは初期化
                    rotFlg = 0;
                    break;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Closes the stream used for the size and EXIF reads; a fresh stream is opened below
            // for the pixel decode.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // ImageViewに表示する際の縮小率を指定
            int desWidth = 400;
            int desHeight = 400;

            try {
                // 画像を読み込むストリームを開く
                is = getContentResolver().openInputStream( (flgGallery) ? data.getData() : cameraImagePath );
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Ratios of source size to the 400x400 target; for example, 4000x3000 gives 10 and
            // 7.5.
            float reductionW = options.outWidth / (float) desWidth; // 幅
            float reductionH = options.outHeight / (float) desHeight; // 高さ

            // Images larger than 400 in either dimension are subsampled; the smaller of the two
            // ratios is kept, so 10 and 7.5 both become 7.5.
            if ((options.outWidth > desWidth) || (options.outHeight > desHeight)) {
                // 指定のサイズより大きい場合縮小する
                if (reductionW > reductionH) {
                    reductionW = reductionH;
                } else {
                    reductionH = reductionW;
                }
                // New options clear inJustDecodeBounds, so the decode below returns pixels.
                options = new BitmapFactory.Options();

                // 縮小率に合わせて間引きサイズを設定
                for (int sampleSize = 2; sampleSize < Math.floor( reductionH ); sampleSize *= 2) {
                    // Ends with the largest power of two below floor(ratio): for 7.5, floor 7
                    // gives 2 and then 4, and stops before 8, so a 4000x3000 image decodes at
                    // 1000x750. A ratio under 3 leaves the default, a full-size decode.
                    options.inSampleSize = sampleSize;
                }

                bitmap = BitmapFactory.decodeStream(is, null, options);

            } else {
                // 指定のサイズより小さい場合はそのまま表示する
                bitmap = BitmapFactory.decodeStream(is);
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (flgGallery) {
                data.getData();
            }

            // A stream that does not decode (not an image) leaves the form as it was.
            if (bitmap == null) {
                return;
            }

            // 回転処理
            if (rotFlg != 0) {
                // 向きを読み取って回転行列作成
                matrix = new Matrix();

                // 回転角度を設定
                matrix.postRotate(rotFlg);
                // 元画像と同じ幅と高さで、回転角度を与えたBitmapを作成
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // テキスト削除
            if (findViewById(R.id.cameraMessage) != null) {
                // Hides the placeholder text once a real image is available.
                findViewById(R.id.cameraMessage).setVisibility(View.GONE);
            }

            // カメラボタン削除
            if (findViewById(R.id.imageView1) != null) {
                findViewById(R.id.imageView1).setVisibility(View.GONE);
            }

            // landFlg comes from the raw bounds before rotation: a rotated wide image gets
            // FIT_START and a rotated tall one FIT_CENTER, while unrotated images get the reverse.
            if (orientationFlg == 1) {
                if (landFlg == 1) {
                    previewImage.setScaleType(ScaleType.FIT_START);
                } else {
                    previewImage.setScaleType(ScaleType.FIT_CENTER);
                }
            } else {
                if (landFlg == 1) {
                    previewImage.setScaleType(ScaleType.FIT_CENTER);
                } else {
                    previewImage.setScaleType(ScaleType.FIT_START);
                }
            }

            try {
                Log.d(TAG, "result bitmap: " + bitmap);
                String imageFilePath = "";

                // A gallery pick has no output file yet, so getImagePath creates one and sets
                // localImagePath (the URI it returns is not used here); after a capture the
                // processed bitmap overwrites the camera's full-size file at the same path.
                if (localImagePath == null) {
                    getImagePath();
                }
                imageFilePath = this.localImagePath;

                FileOutputStream fos = new FileOutputStream(new File(imageFilePath));

                // Writes the reduced, rotated bitmap as a JPEG at quality 100; this is the file
                // SendAsync uploads.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            } catch (IOException e) {
                Log.e(TAG, "capture save error: " + e.getMessage());
            }

            setPreviewImage(bitmap);
        } else {
            // Any other request code shows a capture-failure message in the camera message view.
            TextView tv = (TextView)    findViewById(R.id.cameraMessage);
            tv.setText("撮影に失敗しました。");
        }
    }

    /**
     * Creates an empty file named IMG_ plus date and time plus .jpg under files/tmp, records its
     * absolute path in localImagePath and returns a FileProvider URI for it; two calls within the
     * same second get the same name and reuse that file.
     */
    protected Uri getImagePath() {
        String fileFormat = "'IMG'_yyyyMMdd_HHmmss'.jpg'";//ファイル名のテンプレート

        //ファイル名の作成
        SimpleDateFormat sdf = new SimpleDateFormat(fileFormat);
        String fileName = sdf.format(new Date( System.currentTimeMillis()));
        File dir = new File(getFilesDir(), "tmp");
        // The tmp folder may not exist on first use, so it is created before the file.
        dir.mkdirs();
        File saveFile = new File(dir, fileName);
        saveFile.setWritable(true);

        try {
            saveFile.createNewFile();
        } catch(IOException e) {
        }

        this.localImagePath = saveFile.getAbsolutePath();

        return FileProvider.getUriForFile(this, getString(R.string.authorities), saveFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
        // Once the camera permission is granted, the capture starts right away so the user does
        // not have to tap again.
        case PermissionUtil.APP_PERMISSIONS_REQUEST_CAMERA:
            // An empty result array, as from an interrupted request, or a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureImage();
            }
            break;
        }
    }

    /**
     * Without camera permission the method returns without starting anything.
     */
    private void startCaptureImage() {
        if (PermissionUtil.hasCameraPermission(this)) {

            // Creates the output file and sets localImagePath before the camera starts, so
            // onActivityResult can read EXIF from that path.
            cameraImagePath = getImagePath();

            //Intentの作成
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resInfoList =
                getPackageManager().queryIntentActivities(intent, 0);
            // Every activity that can handle the capture intent gets read and write access to the
            // output URI, so whichever camera app runs can write the file.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;

                Intent targetIntent = new Intent(intent);
                targetIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));

                targetIntent.setPackage(packageName);

                targetIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                grantUriPermission(packageName, cameraImagePath, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //撮影後に画像を保存する
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With EXTRA_OUTPUT set, the camera stores the full image at this URI and returns no
            // URI in its result, which is how onActivityResult recognizes a capture.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImagePath);

            startActivityForResult(intent, INTENT_REQUEST_NO_CAMERA);
        }
    }

    // File Path finder
    public String getPath(Context context, Uri uri) {
        String selectedImagePath;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
            cursor.moveToFirst();
            int columnIndex = 0;
            selectedImagePath = cursor.getString(columnIndex);

            cursor.close();
        } else {
            selectedImagePath = uri.getPath();
        }
        return selectedImagePath;
    }

    /**
     * Progress hooks required by TLAsyncTaskInterface.ProgressListener; none of them act on the
     * config fetch.
     */
    @Override
    public void onEndBackground(int tag_id) {
    }

    @Override
    public void onPostExecute(int tag_id) {
    }

    @Override
    public void onPreExecute(int tag_id) {
    }

    @Override
    public void onStartBackground(int tag_id) {
    }

    // 送信処理
    protected class SendEvent implements View.OnClickListener{
        /**
         * Created on the main thread with the listener in onCreate, so runnables posted through it
         * run on the UI thread.
         */
        Handler handler = new Handler();
        private MyThread thread;

        @Override
        public void onClick(View v) {
            // Each tap starts its own thread that performs the submission.
            thread = new MyThread();
            thread.start();
        }


        /**
         * Does the whole submission inside its constructor, a blocking network call that must run
         * off the main thread; callers then read the outcome through getTitle, getMsg and
         * resultFlg.
         */
        protected class SendAsync {

            private static final String RESULT_STATUS_SUCCESS = "success";

            private HttpClient client;
            private HttpResponse response;
            private HttpEntity httpEntity;
            /**
             * Becomes true only when the server's JSON reports status "success".
             */
            private boolean resultFlg = false;
            // タイトル
            private String title;

            // 画面表示
            private String msg;

            protected SendAsync() {

                try{
                    if (apiURL.indexOf("https://") != -1){
                        SchemeRegistry registry = new SchemeRegistry();

                        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                        HttpParams params = new BasicHttpParams();
                        ClientConnectionManager manager = new SingleClientConnManager(params, registry);

                        client = new DefaultHttpClient(manager, params);
                    } else {
                        client = new DefaultHttpClient();
                    }

                    // postURLと渡すパラメータをセット
                    StringBuilder url = new StringBuilder(
                        InquiryActivity.this.inquiryConfig.forms.action);

                    HttpPost post = new HttpPost(url.toString());
                    Charset utf8Charset = Charset.forName("UTF-8");

                    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    // A capture uploads localImagePath directly; a pick with a saved local file is
                    // first copied to files/tmp/tmpfile and that copy is uploaded; with neither,
                    // the path is "" and no file part is added.
                    String uploadPath = null;
                    if (cameraImagePath != null) {
                        uploadPath = localImagePath;
                    } else if (localImagePath != null) {
                        InputStream is = getContentResolver().openInputStream(Uri.fromFile(new File(localImagePath)));
                        File dir = new File(getFilesDir(), "tmp");
                        dir.mkdirs();
                        File tmpFile = new File(dir, "tmpfile");
                        tmpFile.setWritable(true);
                        FileOutputStream os = new FileOutputStream(tmpFile);

                        byte[] buf = new byte[1024];
                        int len;

                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = is.read(buf)) > 0) {
                            os.write(buf, 0, len); // バッファから内部ストレージに書き込み
                        }

                        is.close();
                        os.close();
                        uploadPath = tmpFile.getAbsolutePath();
                    }

                    if (uploadPath == null) {
                        uploadPath = "";
                    }

                    File f = new File(uploadPath);

                    // The file part is added only when the chosen file exists.
                    if (f.exists()) {
                        multipartEntity.addPart(fileInputName, new FileBody(f));
                    }

                    // 追加処理
                    for (View v : views) {
                        // Each text input becomes a UTF-8 string part named after the input, in
                        // view order.
                        FormInputInterface input = (FormInputInterface) v;

                        multipartEntity.addPart(
                            input.getInputName(),
                            new StringBody(input.getInputValue(), utf8Charset));
                    }

                    // hidden
                    InquiryRecord inquiryRecord = InquiryActivity.this.inquiryConfig;

                    // Hidden fields from the form definition follow the visible inputs as extra
                    // string parts.
                    if (inquiryRecord.forms != null && inquiryRecord.forms.hidden != null) {
                        for (String key : inquiryRecord.forms.hidden.keySet()) {
                            multipartEntity.addPart(key, new StringBody(inquiryRecord.forms.hidden.get(key), utf8Charset));
                        }
                    }

                    post.setEntity(multipartEntity);

                    response = client.execute(post);

                    // ステータスコード
                    response.getStatusLine().getStatusCode();

                    // 200以外
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        // A non-200 status sets the error title and message, but the body is still
                        // parsed below and can overwrite them.
                        title = "エラー";
                        msg = "サーバーとの通信に失敗しました";
                        this.resultFlg = false;
                    }
                    httpEntity = response.getEntity();
                }catch (IOException e){
                    // On an I/O failure httpEntity stays null, so the JSON step is skipped and the
                    // communication error is what the user sees.
                    title = "エラー";
                    msg = "サーバーとの通信に失敗しました";
                    this.resultFlg = false;
                }

                if (httpEntity != null) {
                    JSONObject jsonObject;
                    try {
                        // The reply is a JSON object: status "success" carries a "message" string;
                        // any other status carries a "message" object mapping field names to
                        // arrays of strings.
                        jsonObject = new JSONObject(EntityUtils.toString(httpEntity,"UTF-8"));
						 // レスポンス用処理

						if(jsonObject.getString("status").equals(RESULT_STATUS_SUCCESS)){

                            this.title = "完了";
                            this.resultFlg = true;

                            this.msg = jsonObject.getString("message");
						} else {
						    // 失敗処理
                            JSONObject messages = jsonObject.getJSONObject("message");
                            msg = "";
                            HashMap<String, String> msgMap =  new HashMap<String, String>();

                            Iterator it = messages.keys();

                            while (it.hasNext()) {
                                String key = it.next().toString();
                                JSONArray currentArray = messages.getJSONArray(key);

                                for (int i = 0; i < currentArray.length();i++) {
                                    // Each key keeps only its last string because put overwrites;
                                    // for example, {"email":["a","b"]} keeps "b".
                                    msgMap.put(key, currentArray.get(i).toString());
                                }
                            }
                            // 出力
                            msg = "";
                            // map keyで並び替え
                            Object[] mapKey = msgMap.keySet().toArray();
                            // Sorting keys orders the error lines by field name; keys "name" and
                            // "email" give the email line first, and each line ends with a
                            // newline.
                            Arrays.sort(mapKey);
                            for (int i = 0;i < mapKey.length;i++) {
                                msg += msgMap.get(mapKey[i]) + "\n";
                            }
                            title = "エラー";
                            this.resultFlg = false;
                        }

                    } catch (Exception e) {
                        // A parse error clears the result flag but keeps any earlier title and
                        // message; after a 200 with an unreadable body both stay null.
                        this.resultFlg = false;
                    }

                }
                // Shuts down the connection manager once the response has been handled or the
                // request has failed with an I/O error.
                client.getConnectionManager().shutdown();
            }

            // タイトル
            protected String getTitle(){
                return this.title;
            }
            // メッセージ
            protected String getMsg(){
                return this.msg;
            }

            // 送信が正しく終わったかを返す
            protected boolean resultFlg(){
                // True only after a successful JSON status; the UI uses it to choose between the
                // finish screen and an alert.
                return this.resultFlg;
            }
        }

        // Nested MyThread
        public class MyThread extends Thread {
            /**
             * Set only when the SendAsync constructor completes; an exception it throws leaves
             * this null, and the posted UI step then does nothing.
             */
            private SendAsync result;
            @Override
            public void run() {
                // The progress dialog is shown through the handler because run executes off the
                // main thread.
                handler.post(new Runnable(){

                    public void run(){
                        progressDialog.setMessage("送信中です。");
                        progressDialog.show();
                    }
                });

                try{
                    result = new SendAsync();

                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // 事後処理
                    progressDialog.dismiss();

                    // The outcome is handled on the main thread through the same handler.
                    handler.post(new Runnable(){
                        public void run(){
                            if (result != null) {
                                if (result.resultFlg()){
                                    // 完了画面に遷移
                                    Bundle bundle = new Bundle();
                                        // The finish screen gets the form's closing header image,
                                        // a fixed completion title and the server's success
                                        // message.
                                        bundle.putString("image_url", inquiryConfig.views.img_header_end);
                                        bundle.putString("alert_title", "完了");
                                        bundle.putString("alert_msg", result.getMsg());

                                    // Opens the route "inquiry/finish" through the navigator with
                                    // the bundle above.
                                    navigator.startActivity(InquiryActivity.this, "inquiry/finish", bundle);
                                } else {
                                    // エラー画面表示
                                    alertDialogBuilder = new AlertDialog.Builder( InquiryActivity.this );
                                    // The alert shows the title and message set by SendAsync,
                                    // either a communication error or the server's field errors.
                                    alertDialogBuilder.setTitle(result.getTitle());
                                    alertDialogBuilder.setMessage(result.getMsg());
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The single OK button just closes the alert and
                                            // leaves the form as filled in.
                                            dialog.cancel();
                                        }
                                    });

                                    alertDialogBuilder.setCancelable(true);
                                    AlertDialog alertDialog =  alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                            }
                        }
                    });
                }
            }
        }
    }

    // カメラボタンの処理
    protected class CameraEvent implements View.OnClickListener {
        /**
         * Offers three choices: take a photo, pick an existing image, or cancel.
         */
        @Override
        public void onClick(View v) {
            final String[] items = {"撮影する","画像を選択する","キャンセル"};

            //ダイアログ
            AlertDialog.Builder builder = new AlertDialog.Builder( InquiryActivity.this );
            builder.setTitle("画像を選択する");
            builder.setItems( items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            // A photo is taken only when camera permission is already granted;
                            // otherwise this choice does nothing here.
                            if (PermissionUtil.hasCameraPermission(InquiryActivity.this)) {
                                startCaptureImage();
                            }
                            break;

                        case 1:
                            // 画像選択
                            Intent intent = new Intent();
                            // Any image type can be picked; the result uses the capture request
                            // code and arrives as a URI in the result Intent.
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, INTENT_REQUEST_NO_CAMERA);
                            break;

                        case 2:
                            // Cancelling only shows a toast and leaves the form unchanged.
                            Toast.makeText(InquiryActivity.this, "キャンセルが選ばれました", Toast.LENGTH_LONG).show();
                            break;

                        default:
                            break;
                        }
                    }
                });
            // ダイアログ表示
            builder.show();
            return;
        }
    }
}
