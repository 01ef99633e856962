/*
 * Serves as the app's home menu: the color splash and photo editor tiles set Mode and open a
 * picker dialog, the my-work tile starts Screen6, and the more-apps tile calls
 * Commonutils.moreApps. A gallery pick first checks storage permissions, then runs ACTION_PICK,
 * and onActivityResult wraps the returned URI in a Bundle and passes it with Mode to Screen2. The
 * camera path builds a temp JPEG through createImageFile and hands the camera a FileProvider URI.
 * At the same time, onCreate loads a native ad into MainContainer and a banner that falls back to
 * AdMob if it fails.
 */
package com.elvorix.imageeditor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.pixleditor.sumitpatel.R;
import com.elvorix.imageeditor.Utils.AddOptimization;
import com.elvorix.imageeditor.Utils.Commonutils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Serves as its own click listener for the menu tiles and its own listener for the native ad; the
 * banner has a separate anonymous listener.
 */
public class Screen1 extends AppCompatActivity implements View.OnClickListener, AdListener {
    /**
     * These request codes are what onRequestPermissionsResult and onActivityResult branch on, so
     * each must stay distinct from the others used on the same channel.
     */
    private static final int CAMERA_PERMISSION_REQ_CODE = 1001;
    private static final int CAMERA_RESULT = 2;
    /**
     * This must match the authority of a FileProvider declared in the app manifest, or
     * getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = Screen8.packageName;
    private static final int GALLERY_RESULT = 1;
    private static final int STORAGE_PERMISSION = 1002;
    private static final String TAG = Screen1.class.getName();
    public NativeAd nativeAd;
    LinearLayout ColorSplash;
    LinearLayout MoreApp;
    LinearLayout MyWork;
    /**
     * onClick sets this to ColorSplash or PhotoEditor before the picker dialog opens, and it is
     * forwarded to Screen2 when an image comes back; it stays empty until a tile is tapped.
     */
    String Mode = "";
    LinearLayout PhotoEditor;
    Uri cameraUri;
    Display display;
    File file;
    FrameLayout frameLayout;
    LinearLayout native_ad_container;
    private int REQUEST_CAPTURE_IMAGE = 1888;
    /**
     * Holds the absolute path of the latest temp file from createImageFile and is overwritten on
     * each capture.
     */
    private String mCapturedImagePath;
    /**
     * Holds the label of the last dialog choice.
     */
    private String userChoosenTask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen1);
        this.display = getWindowManager().getDefaultDisplay();
        // This must run after setContentView, because findViewById returns null before the layout
        // is inflated.
        bindView();
        // Stores the screen width in pixels in a static field of Screen8, where the value outlives
        // this activity.
        Screen8.displayWidth = this.display.getWidth();
        // Registers the test device hash with the ad SDK so requests from that device are served
        // test ads.
        AdSettings.addTestDevice(Commonutils.TestDeviceFB);
        new AddOptimization(this);
        // loadADAudiounce is static and is also called on every tile tap in onClick.
        AddOptimization.loadADAudiounce();
        // The container is looked up before the native ad load starts, because onAdLoaded adds the
        // rendered ad to it.
        this.frameLayout = (FrameLayout) findViewById(R.id.MainContainer);
        // Replaced on every onCreate.
        nativeAd = new NativeAd(this, Commonutils.BG_Native_KEY);
        nativeAd.setAdListener(this);
        // The load is asynchronous, and onAdLoaded or onError on this activity reports the
        // outcome.
        nativeAd.loadAd();
        BannerAdd();
    }

    /**
     * Loads a 50dp banner into adViewContainer, and if it fails the error listener builds an AdMob
     * smart banner instead. Any exception during setup is swallowed, so the screen still opens
     * without a banner.
     */
    private void BannerAdd() {
        try {
            final RelativeLayout BannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(this, Commonutils.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (ad.getPlacementId().equals(Commonutils.BG_BANNER_ON_HOME)) {
                        try {
                            final com.google.android.gms.ads.AdView view = new com.google.android.gms.ads.AdView(Screen1.this);
                            view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            view.setAdUnitId(Commonutils.AM_BANNER_ON_HOME);
                            // The request carries the test device ID, so that device receives test
                            // ads.
                            view.loadAd(new AdRequest.Builder().addTestDevice(Commonutils.TestDeviceID).build());
                            // The listener is attached after loadAd, and the view joins the
                            // container only once onAdLoaded fires.
                            view.setAdListener(new com.google.android.gms.ads.AdListener() {
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing the container first makes the fallback banner
                                        // its only child.
                                        BannerContainer.removeAllViews();
                                        BannerContainer.addView(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                public void onAdLoaded(Ad ad) {
                    // The banner is added only after a successful load, so a failed load leaves
                    // the container empty for the fallback.
                    BannerContainer.addView(adView);
                }

                public void onAdClicked(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();
        } catch (Exception e) {
        }
    }

    private void bindView() {
        this.MoreApp = (LinearLayout) findViewById(R.id.MoreApp);
        this.MyWork = (LinearLayout) findViewById(R.id.MyWork);
        this.ColorSplash = (LinearLayout) findViewById(R.id.ColorSplash);
        this.PhotoEditor = (LinearLayout) findViewById(R.id.PhotoEditor);
        this.native_ad_container = (LinearLayout) findViewById(R.id.native_ad_container);
        this.ColorSplash.setOnClickListener(this);
        this.PhotoEditor.setOnClickListener(this);
        this.MoreApp.setOnClickListener(this);
        this.MyWork.setOnClickListener(this);
    }

    /**
     * If either permission is missing, both are requested together under STORAGE_PERMISSION, and
     * onRequestPermissionsResult opens the picker once they are granted.
     */
    public void openGallery() {
        // Both read and write must be granted before the picker opens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dispatchGalleryIntent();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    private void dispatchGalleryIntent() {
        // ACTION_PICK on the external images collection returns a content URI as the result
        // Intent's data, which onActivityResult reads.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_RESULT);
    }

    /**
     * Only grantResults[0] is checked, so for the storage request a grant of the read permission
     * alone is enough to proceed. An empty array, which the platform sends when a request is
     * interrupted, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchImageCaptureIntent();
                    return;
                } else {
                    Toast.makeText(this, "Required camera permission not granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            case STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchGalleryIntent();
                    return;
                } else {
                    Toast.makeText(this, "Required storage permission not granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // Any other request code throws, so each new permission request needs its own case
                // here.
                throw new IllegalArgumentException("Unexpected request code");
        }
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE or when the temp file cannot be
     * created; the IOException is only printed.
     */
    private void dispatchImageCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // A content URI is passed rather than a file URI, because on Android 7 and later
                // exposing a file URI to another app throws FileUriExposedException.
                Uri photoFileUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
                Log.d(TAG, "dispatchImageCaptureIntent:photoFileUri: " + photoFile.toString());
                // The camera writes the full image to this URI instead of returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                startActivityForResult(takePictureIntent, CAMERA_RESULT);
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds random digits between this prefix and the .jpg suffix, so two
        // captures in the same second still get distinct names.
        String prefix = "JPEG_" + DateFormat.getDateTimeInstance().format(new Date()) + "_";
        // The file goes into the app-specific pictures directory, which is removed when the app is
        // uninstalled.
        File imageFile = File.createTempFile(prefix, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.mCapturedImagePath = imageFile.getAbsolutePath();
        Log.d(TAG, "createImageFile: " + this.mCapturedImagePath);
        return imageFile;
    }

    /**
     * Stores the URI as a string under the Screen2.IMAGE_URI key.
     */
    private Bundle uriToBundle(Uri imageUri) {
        Bundle data = new Bundle();
        data.putString(Screen2.IMAGE_URI, imageUri.toString());
        return data;
    }

    /**
     * Any result code other than RESULT_OK shows the toast, whatever the request was. For a
     * gallery pick, the returned URI and the current Mode are passed on to Screen2.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling shows the toast and opens nothing.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Image not loaded.", Toast.LENGTH_SHORT).show();
        } else if (requestCode == GALLERY_RESULT) {
            startActivity(Screen2.getIntent(this, uriToBundle(data.getData()), this.Mode));
        } else if (requestCode == this.REQUEST_CAPTURE_IMAGE && data != null) {
            startActivity(Screen2.getIntent(this, uriToBundle(getImageContentUri(this, this.file)), this.Mode));
        }
    }

    /**
     * Builds an explicit intent that opens this screen.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, Screen1.class);
    }

    /**
     * Branches on the label text of the tapped item, so the strings in items and the equals checks
     * must stay in sync.
     */
    private void selectImage() {
        final CharSequence[] items = new CharSequence[]{"Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Screen1.this.userChoosenTask = "Take Photo";
                    if (ContextCompat.checkSelfPermission(Screen1.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Screen1.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQ_CODE);
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    Screen1.this.userChoosenTask = "Choose from Gallery";
                    // Opening the gallery may first show a permission prompt, in which case the
                    // picker opens from onRequestPermissionsResult.
                    Screen1.this.openGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Mode is set before selectImage because onActivityResult reads it later, when it forwards the
     * chosen image.
     */
    public void onClick(View v) {
        AddOptimization.loadADAudiounce();
        switch (v.getId()) {
            case R.id.ColorSplash:
                this.Mode = "ColorSplash";
                selectImage();
                return;
            case R.id.MoreApp:
                Commonutils.moreApps(this);
                return;
            case R.id.MyWork:
                startActivity(new Intent(this, Screen6.class));
                return;
            case R.id.PhotoEditor:
                this.Mode = "PhotoEditor";
                selectImage();
                return;
            default:
                return;
        }
    }

    /**
     * A market URI is handled by the Play Store app; if no app handles it, startActivity throws
     * ActivityNotFoundException.
     */
    public void getApp(String packagename) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    // Looks up the MediaStore entry for the file, inserting one if the file exists but is not indexed
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // The DATA column holds the absolute file path, and the match is exact.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        // A null cursor or a missing row falls through to insertion, and the cursor is closed on
        // every path before the method returns.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // The new row holds only the DATA path, and insert returns its content URI or null
                // if the provider rejects the row.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Returns null when the file is neither indexed nor present on disk.
            return null;
        }
        // The row ID is appended to the collection URI, so an ID of 42 yields the external images
        // URI ending in /42.
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    }

    /**
     * Renders the native ad at a fixed height of 300 into MainContainer, and the placement check
     * keeps any other ad reported here from being rendered.
     */
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals(Commonutils.BG_Native_KEY)) {
            View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            this.frameLayout.addView(adView);
        }
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Native ad errors are ignored, which leaves MainContainer without an ad.
     */
    public void onError(Ad ad, AdError adError) {
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
