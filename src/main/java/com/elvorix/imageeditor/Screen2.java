/*
 * Takes an image URI from its launch intent, opens the Adobe image editor in the mode recorded by
 * getIntent, and on return saves the edited image, or the original when editing is abandoned, as a
 * JPEG on external storage. The result is shown on screen and can be shared. Control runs from
 * onCreate (editor launch) to onActivityResult, then through SaveImageTask (decode, write and
 * register, show) to the share buttons, which send the URI kept in ImageUri. Mode and isFinish are
 * static, so they must be set by getIntent before the activity starts. One native ad and one
 * banner with a fallback are loaded alongside.
 */
package com.elvorix.imageeditor;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Receives an image URI, opens the Adobe editor in the mode chosen by Mode, saves the result as
 * a JPEG under PixlEditor/Gallery, shows it, and offers sharing. Also hosts one native ad and one
 * banner.
 */
public class Screen2 extends AppCompatActivity implements View.OnClickListener, AdListener {

    /**
     * Request code for every editor launch. onActivityResult only handles an OK result that
     * carries this code.
     */
    private static final int IMAGE_EDITOR_RESULT = 1;
    /**
     * Extras key under which callers put the source image URI as a String. Each editor launch and
     * the fallback save parse it back with Uri.parse.
     */
    public static final String IMAGE_URI = "IMAGE_URI_KEY";
    private static final String TAG = "Path";

    /**
     * Filled in onCreate with the splash and frames tools. Each editor launch below passes its own
     * tool instead.
     */
    ToolsFactory.Tools mTools[];

    ImageView savedImage;
    LinearLayout whatsApp, facebook, instagram, share;
    ProgressDialog dia;
    /**
     * Set by getIntent when no bundle is supplied. onCreate then calls finish(), and with no
     * extras no editor is opened.
     */
    static boolean isFinish;
    /**
     * URI of the edited output, set in onActivityResult. Both share methods attach it as
     * EXTRA_STREAM, so sharing before an edit returns sends whatever it held before.
     */
    Uri ImageUri;
    /**
     * Static, so the value chosen in getIntent survives the jump into the new activity instance.
     * It is read once, in onCreate's switch.
     */
    static String Mode = "";
    public NativeAd nativeAd;
    ImageView imgAdd;
    FrameLayout frameLayout;
    RecyclerView AppAddRecyclerView;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Listener for the native ad only: the placement check ignores callbacks for other IDs. The
     * rendered 300-dp-high view replaces the placeholder image, which is hidden, inside the main
     * frame.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals(Commonutils.BG_Native_KEY)) {
            View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            imgAdd.setVisibility(View.GONE);
            frameLayout.addView(adView);
        }
    }

    /**
     * Requests the primary banner. On an error for that placement it falls back to a Google Mobile
     * Ads smart banner. Any exception while building either is swallowed, so the screen works with
     * no banner.
     */
    private void BannerAdd() {
        try {
            RelativeLayout BannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(this, Commonutils.BG_BANNER_ON_HOME,
                    AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad.getPlacementId().equals(Commonutils.BG_BANNER_ON_HOME)) {
                        try {
                            // The fallback view is built only after the primary banner fails. It
                            // joins the container once its own load succeeds.
                            final com.google.android.gms.ads.AdView view = new com.google.android.gms.ads.AdView(
                                    Screen2.this);
                            view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            view.setAdUnitId(Commonutils.AM_BANNER_ON_HOME);
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                                    Commonutils.TestDeviceID).build();
                            view.loadAd(adRequest);
                            view.setAdListener(new com.google.android.gms.ads.AdListener() {
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing first keeps a single banner in the container
                                        // even if a view was already added.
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

                @Override
                public void onAdLoaded(Ad ad) {
                    // The primary banner is added only on a successful load, so a failed one never
                    // takes space in the layout.
                    BannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * The order is: layout, ads, view binding, then the editor launch. bindView must run before
     * any result arrives, because SaveImageTask's onPostExecute writes into savedImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen2);
        mTools = new ToolsFactory.Tools[]{ToolsFactory.Tools.SPLASH, ToolsFactory.Tools.FRAMES};
        AdSettings.addTestDevice(Commonutils.TestDeviceFB);
        new AddOptimization(this);
        AddOptimization.loadADAudiounce();
        try {
            imgAdd = (ImageView) findViewById(R.id.img_square);
            frameLayout = (FrameLayout) findViewById(R.id.MainContainer);
            // This activity is the native ad's listener, so onAdLoaded and the empty onError below
            // receive its callbacks.
            nativeAd = new NativeAd(this, Commonutils.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
            BannerAdd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindView();
        // finish() only schedules the close, so the code below still runs. With no bundle there
        // are no extras, so no editor is launched.
        if (isFinish) {
            finish();
        }
        // A recreated screen (after a rotation, say) keeps its result and opens no editor again.
        if (savedInstanceState == null && getIntent().getExtras() != null) {

            // Mode must not be null here, because a switch on a null String throws
            // NullPointerException. Any value other than these three launches no editor.
            switch (Mode) {
                case "PhotoFrame":
                    Uri photoFrameUri = Uri.parse(getIntent().getExtras().getString(IMAGE_URI));
                    // The "PhotoFrame" mode opens the editor straight on the EFFECTS tool, and
                    // "ColorSplash" opens it on SPLASH. Both use an empty options bundle.
                    startActivityForResult(new AdobeImageIntent.Builder(Screen2.this).
                                                                                             setData(photoFrameUri)
                                                                                             .quickLaunchTool(
                                                                                                     ToolsFactory.Tools.EFFECTS,
                                                                                                     new Bundle()).build(), IMAGE_EDITOR_RESULT);
                    break;
                case "ColorSplash":
                    Uri colorSplashUri = Uri.parse(getIntent().getExtras().getString(IMAGE_URI));
                    startActivityForResult(new AdobeImageIntent.Builder(Screen2.this).setData(colorSplashUri)
                                                                                             .quickLaunchTool(
                                                                                                     ToolsFactory.Tools.SPLASH,
                                                                                                     new Bundle()).build(), IMAGE_EDITOR_RESULT);
                    break;
                case "PhotoEditor":
                    Uri photoEditorUri = Uri.parse(getIntent().getExtras().getString(IMAGE_URI));
                    // "PhotoEditor" opens the full editor with no quick-launch tool.
                    startActivityForResult(new AdobeImageIntent.Builder(Screen2.this).setData(photoEditorUri)
                                                                                             .build(), IMAGE_EDITOR_RESULT);
                    break;

            }
        }
    }

    private void bindView() {
        savedImage = (ImageView) findViewById(R.id.savedImage);
        whatsApp = (LinearLayout) findViewById(R.id.whatsApp);
        facebook = (LinearLayout) findViewById(R.id.facebook);
        instagram = (LinearLayout) findViewById(R.id.instagram);
        share = (LinearLayout) findViewById(R.id.share);
        whatsApp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        instagram.setOnClickListener(this);
        share.setOnClickListener(this);
    }


    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Outcomes: OK with an output URI saves the edit; OK with no output URI reopens the editor on
     * the original; any other result code saves the original unchanged. An OK result with some
     * other request code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_EDITOR_RESULT:
                    // The editor returns its output under the "extra-output-uri" key. If the key
                    // is missing, the result is null and the branch below is taken.
                    Uri editedImageUri = data.getParcelableExtra("extra-output-uri");
                    if (editedImageUri == null) {
                        Uri originalUri = Uri.parse(getIntent().getExtras().getString(IMAGE_URI));
                        startActivityForResult(new AdobeImageIntent.Builder(Screen2.this).setData(originalUri)
                                                                                                 .build(), IMAGE_EDITOR_RESULT);
                        // The reopened editor's answer comes back here.
                        break;
                    }
                    // Stored before saving, so the share buttons send the editor's output URI
                    // rather than the newly written copy.
                    ImageUri = editedImageUri;
                    Log.d(TAG, "editedImageUri: " + editedImageUri.toString());
                    final Bundle extras = data.getExtras();
                    // The save runs only when the result intent has extras. Since the output URI
                    // was just read from those extras, they are present on this path. The
                    // "bitmap-changed" flag is only logged; it does not decide whether to save.
                    if (extras != null) {
                        final boolean imageModified = extras.getBoolean("bitmap-changed");
                        Log.d(TAG, "Image edited: " + imageModified);
                        new SaveImageTask(editedImageUri).execute();
                    }
                    break;
            }
        } else {
            // Any non-OK result keeps the original image
            Uri originalUri = Uri.parse(getIntent().getExtras().getString(IMAGE_URI));
            // The original is copied into the app's gallery folder just as an edit would be.
            // ImageUri is not changed here.
            new SaveImageTask(originalUri).execute();
        }
    }

    /**
     * Must be used to start this screen, because it sets the static Mode read in onCreate.
     * Example: getIntent(ctx, b, "ColorSplash") with b holding IMAGE_URI_KEY opens the editor on
     * the splash tool. With a null bundle the screen closes itself.
     */
    public static Intent getIntent(Context context, Bundle bundle, String Type) {
        Intent intent = new Intent(context, Screen2.class);
        Mode = Type;
        if (bundle != null) {
            intent.putExtras(bundle);
        } else {
            isFinish = true;
        }
        return intent;
    }

    /**
     * Three buttons target a fixed app package each; the fourth opens the system chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whatsApp:
                shareImage("com.whatsapp");
                break;
            case R.id.facebook:
                shareImage("com.facebook.katana");
                break;
            case R.id.instagram:
                shareImage("com.instagram.android");
                break;
            case R.id.share:
                shareImage();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the wildcard type and a chooser so any app can receive it. A failure is only printed.
     */
    private void shareImage() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            String shareBody = "Download App From here : https://play.google.com/store/apps/details?id=" + this.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, ImageUri);
            this.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setPackage limits delivery to the given package. If that app is not installed, startActivity
     * throws ActivityNotFoundException, which is logged and nothing else happens.
     */
    void shareImage(String ShareType) {
        Intent eShare = new Intent(Intent.ACTION_SEND);
        eShare.setType("image/*");
        eShare.setPackage(ShareType);
        eShare.putExtra(Intent.EXTRA_TEXT, "Create Image Like This On ==> https://play.google.com/store/apps/details?id=" + getPackageName());
        eShare.putExtra(
                Intent.EXTRA_STREAM, ImageUri);
        // Lets the receiving app read the attached URI when it is a content URI.
        eShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(eShare);
        } catch (ActivityNotFoundException e) {
            Log.e("print", "" + e);
        }
    }

    /**
     * Returns a value in [min, max] inclusive: nextInt(max - min + 1) yields 0..max-min. Example:
     * (1000000, 5000000) gives nextInt(4000001), plus 1000000.
     */
    private int generateRandomName(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Modal and non-cancelable, so it stays up until saveImageToSD dismisses it. The dialog object
     * is replaced on each call.
     */
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }


    /**
     * Writes the bitmap to <external storage>/PixlEditor/Gallery/<filename>, registers it in
     * MediaStore, and returns the file path, not a URI. It returns "" if a NullPointerException
     * occurs, for example when the bitmap is null because decoding failed, or when the output
     * stream could not be opened.
     */
    public String saveImageToSD(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        try {
            String pathSave = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The image is compressed fully in memory at quality 100 before any file is touched.
            bitmap.compress(format, 100, byteArrayOutputStream);
            File file = new File(pathSave + "/PixlEditor/Gallery/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // An existing file with the same name is truncated and overwritten by the stream
            // opened below.
            File file2 = new File(file, filename);
            try {
                file2.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(
                        file2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                out.write(byteArrayOutputStream.toByteArray());
                out.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // The dialog is dismissed once the bytes are written, before the MediaStore insert.
            if (dia.isShowing()) {
                dia.dismiss();
            }

            // Both DATE_ADDED and DATE_MODIFIED below are stored in seconds (now / 1000), while
            // DATE_TAKEN is stored in milliseconds.
            ContentValues values = new ContentValues();
            String dateformater = "dd/MM/yyyy";
            String datetime = "09/12/2018";

            SimpleDateFormat sdf = new SimpleDateFormat(dateformater);
            Date date = sdf.parse(datetime);
            Format dateformatters = new SimpleDateFormat("MMMM dd, yyyy");
            String Date = dateformatters.format(date);
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.DESCRIPTION, filename);

            long now = System.currentTimeMillis();
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);

            values.put(MediaStore.Images.Media.DATE_TAKEN, now);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = file2.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket is keyed on the lowercased parent path's hashCode and labelled with the
            // lowercased folder name, "gallery", so every saved image falls into one album.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.SIZE, file2.length());
            values.put(MediaStore.Images.Media.DATA, file2.getAbsolutePath());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // The plain file path is returned. The caller turns it into a scheme-less Uri, which
            // both setImageURI and the media-scan broadcast rely on.
            pathSave = file2.getPath();
            return pathSave;

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            if (dia.isShowing()) {
                dia.dismiss();
            }
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Lifecycle order: onPreExecute shows the dialog and decodes the source on the UI thread,
     * doInBackground writes the file, and onPostExecute displays it and asks for a media scan.
     * Each instance saves one URI.
     */
    public class SaveImageTask extends AsyncTask<Object, Integer, String> {
        Bitmap bitmap;
        Uri savedUri;
        Uri uri;

        public SaveImageTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

            try {
                // If decoding fails, bitmap stays null and the save reports failure by returning
                // "".
                bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(),
                        uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Object... objArr) {
            try {
                // Random names run from photox_1000000.jpg to photox_5000000.jpg. Any exception is
                // printed, which leaves savedUri null.
                savedUri = Uri.parse( saveImageToSD(
                        bitmap,
                        "photox_" + generateRandomName(1000000, 5000000) + ".jpg",
                        Bitmap.CompressFormat.JPEG));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // savedUri is the scheme-less path from saveImageToSD, which ImageView loads as a
            // file.
            savedImage.setImageURI(savedUri);
            Log.e("URI : ", uri.toString());
            // savedUri holds the saved file's path.
            File file = new File("" + savedUri);
            // Requests a scan of the saved file so other apps see it, in addition to the direct
            // MediaStore insert.
            sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( file )) );

        }
    }
}
