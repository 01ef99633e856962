/*
 * Drives the Color Splash and Photo Editor flows under Robolectric. Each test builds Screen1 or
 * Screen2 with an ActivityController, feeds the host's answers (permission result, picker result,
 * editor result) in through shadow calls, and checks the intents, toasts, files and MediaStore
 * rows left behind. openEditorFrom walks tile, dialog and picker, then builds the Screen2 that
 * home starts. editorOf reads the editor request that Screen2 starts, and saveAfter answers it and
 * runs the save to completion. Screen2's static Mode and isFinish survive from test to test, so
 * the @After step resets them.
 */
package com.elvorix.imageeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pixleditor.sumitpatel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Color Splash and Photo Editor: from the home screen's tile to the editor, the saved JPEG and the
 * shares. The host gives only its own answers: the permission grant, the picker's and the editor's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CreateTest.DecodingMediaStore.class)
public class CreateTest {
    /**
     * Both storage permissions, in the order the request is expected to carry them. The int arrays
     * passed to onRequestPermissionsResult line up with these entries by index.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** The host answers getBitmap with a blank 100x100 bitmap; this decodes the image for real. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Try-with-resources closes the stream even when decoding fails.
            try (InputStream in = resolver.openInputStream(uri)) {
                // BitmapFactory returns null rather than throwing when the bytes are not an image,
                // and that null is passed on unchanged.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Mode and isFinish are static, so they outlive the activity that set them; resetting them
     * gives each test an empty Mode and isFinish false.
     */
    @After
    public void resetScreen2Statics() {
        Screen2.Mode = "";
        Screen2.isFinish = false;
    }

    /** Writes a real PNG of the given size and returns its file uri. */
    static Uri writeImage(File file, int width, int height) throws IOException {
        // The result of mkdirs is ignored because the directory may already exist, as the cache
        // directory does.
        file.getParentFile().mkdirs();
        // Width and height set here are what later decodes report, for example 4x10 for the edited
        // image in answerWithAnEdit.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument. The content stays PNG even when
            // the file name ends in .jpg, as in MyWorkTest.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Each call overwrites the same cache file with an 8x6 image. That size differs from the 4x10
     * edit, so a saved file's bounds show which of the two was written.
     */
    private static Uri picked() throws IOException {
        return writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 8, 6);
    }

    /** Taps a tile, chooses the gallery and picks the image: returns the Screen2 it opens. */
    private static Screen2 openEditorFrom(int tile, Uri image) {
        // Granting up front sends the gallery choice straight to the picker instead of the
        // permission request tested in mistakesOnTheWayIn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // setup() runs create, start and resume, so the tiles are laid out and respond to
        // performClick.
        Screen1 home = Robolectric.buildActivity(Screen1.class).setup().get();
        home.findViewById(tile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle());
        // Item 0 is "Choose from Gallery", as the item list asserted in mistakesOnTheWayIn shows.
        shadowOf(dialog).clickOnItem(0);

        // The pick must be started for a result with request code 1. receiveResult then delivers
        // RESULT_OK, with the image as the data uri, to home's onActivityResult.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        Intent toScreen2 = shadowOf(home).getNextStartedActivity();
        assertEquals(Screen2.class.getName(), toScreen2.getComponent().getClassName());
        // The uri travels as a string extra. Building Screen2 from this very intent carries that
        // extra into the new activity.
        assertEquals(image.toString(), toScreen2.getStringExtra(Screen2.IMAGE_URI));
        return Robolectric.buildActivity(Screen2.class, toScreen2).setup().get();
    }

    /**
     * Each call consumes the next started-for-result entry. Calling it twice on one screen
     * therefore checks a second editor launch, as the test of an answer with no image does.
     */
    private static Intent editorOf(Screen2 screen, Uri image) {
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, editor.requestCode);
        assertEquals(image, editor.intent.getData());
        return editor.intent;
    }

    @Test
    public void colorSplashOpensTheEditorWithTheSplashTool() throws IOException {
        Uri image = picked();
        Screen2 screen = openEditorFrom(R.id.ColorSplash, image);
        // Mode is static, so it can be read from the class after the tile's flow has set it.
        assertEquals("ColorSplash", Screen2.Mode);
        assertEquals("SPLASH", editorOf(screen, image).getStringExtra("quick-launch-tool"));
    }

    @Test
    public void photoEditorOpensTheEditorWithNoToolAndPhotoFrameWithEffects() throws IOException {
        Uri image = picked();
        Screen2 screen = openEditorFrom(R.id.PhotoEditor, image);
        assertEquals("PhotoEditor", Screen2.Mode);
        // With PhotoEditor there is no quick-launch tool, so the extra is absent rather than
        // empty.
        assertNull(editorOf(screen, image).getStringExtra("quick-launch-tool"));

        Bundle bundle = new Bundle();
        bundle.putString(Screen2.IMAGE_URI, image.toString());
        // getIntent builds a Screen2 intent straight from a bundle and a mode, skipping home. Mode
        // "PhotoFrame" is expected to request the EFFECTS tool.
        Intent frame = Screen2.getIntent(RuntimeEnvironment.getApplication(), bundle, "PhotoFrame");
        Screen2 framed = Robolectric.buildActivity(Screen2.class, frame).setup().get();
        assertEquals("EFFECTS", editorOf(framed, image).getStringExtra("quick-launch-tool"));
    }

    @Test
    public void mistakesOnTheWayIn() {
        // Nothing is granted in this test, so the second tile's gallery choice takes the
        // permission request path.
        Screen1 home = Robolectric.buildActivity(Screen1.class).setup().get();
        home.findViewById(R.id.ColorSplash).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Choose from Gallery", "Cancel"}, shadowOf(dialog).getItems());
        // Item 1 is Cancel: the dialog closes and no activity starts.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Storage not granted: it is requested, and a refusal says so.
        home.findViewById(R.id.PhotoEditor).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1002, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as an activity started for a result with this
        // action. Reading it here consumes it, so the check after the refusal sees only what the
        // refusal started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // -1 is PackageManager.PERMISSION_DENIED for each entry; the grant below uses 0,
        // PERMISSION_GRANTED.
        home.onRequestPermissionsResult(1002, STORAGE, new int[]{-1, -1});
        assertEquals("Required storage permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // A grant opens the picker; a cancelled pick opens nothing.
        home.onRequestPermissionsResult(1002, STORAGE, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Clearing the started-activity queue makes the null check after the cancelled pick depend
        // only on that pick.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Image not loaded.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Answers the editor and lets SaveImageTask finish: returns the JPEG it wrote. */
    private static File saveAfter(Screen2 screen, Intent editor, int resultCode, Intent answer) {
        // AsyncTask work runs inline on the calling thread. Idling the main looper then runs the
        // posted onPostExecute, so the file, row and image all exist once this returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(screen).receiveResult(editor, resultCode, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one file is expected, named photox_ followed by digits and ending in .jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PixlEditor/Gallery").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("photox_\\d+\\.jpg"));
        // The save also inserts a row at the external images uri whose _data column holds the
        // saved file's absolute path; the first insert recorded is the one checked.
        ShadowContentResolver.InsertStatement row =
                shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved[0].getAbsolutePath(), row.getContentValues().getAsString("_data"));
        assertNotNull(((ImageView) screen.findViewById(R.id.savedImage)).getDrawable());
        return saved[0];
    }

    private static void assertJpegOfSize(File file, int width, int height) {
        // inJustDecodeBounds fills outMimeType, outWidth and outHeight from the header without
        // allocating pixels. decodeFile then returns null, which is ignored.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }

    /** The editor answers OK with an edited image, which is saved: returns the edited image's uri. */
    private static Uri answerWithAnEdit(Screen2 screen, Uri image) throws IOException {
        Uri edited = writeImage(new File(screen.getCacheDir(), "edited.png"), 4, 10);
        // The answer carries the edit under extra-output-uri and marks bitmap-changed true. The
        // saved JPEG must then be 4x10, the edit's size, not the original's 8x6.
        Intent answer = new Intent().putExtra("extra-output-uri", edited).putExtra("bitmap-changed", true);
        assertJpegOfSize(saveAfter(screen, editorOf(screen, image), Activity.RESULT_OK, answer), 4, 10);
        return edited;
    }

    @Test
    public void theEditedImageIsSavedAsJpegAndShown() throws IOException {
        Uri image = picked();
        answerWithAnEdit(openEditorFrom(R.id.ColorSplash, image), image);
    }

    @Test
    public void aCancelledEditSavesTheOriginal() throws IOException {
        Uri image = picked();
        Screen2 screen = openEditorFrom(R.id.PhotoEditor, image);

        // A cancelled edit with no data must save the 8x6 original.
        assertJpegOfSize(saveAfter(screen, editorOf(screen, image), Activity.RESULT_CANCELED, null), 8, 6);
    }

    @Test
    public void theEditedImageIsSharedToEachAppAndTheChooser() throws IOException {
        Uri image = picked();
        Screen2 screen = openEditorFrom(R.id.ColorSplash, image);
        Uri edited = answerWithAnEdit(screen, image);

        // buttons and apps line up by index: the i-th button must target the i-th package.
        int[] buttons = {R.id.whatsApp, R.id.facebook, R.id.instagram};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(apps[i], send.getPackage());
            assertEquals(edited, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // The read-grant flag lets the receiving app open the uri.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its text must end with this app's
        // package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(edited, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(screen.getPackageName()));

        // No such app installed: the failure is logged, and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.whatsApp).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void getIntentWithNoBundleStartsAScreen2ThatFinishesItself() {
        // With a null bundle there is no image, so Screen2 must finish itself without starting the
        // editor.
        Intent intent = Screen2.getIntent(RuntimeEnvironment.getApplication(), null, "PhotoEditor");
        Screen2 screen = Robolectric.buildActivity(Screen2.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void anAnswerWithNoImageOpensTheEditorAgainAndAnUnreadableImageEndsTheProgress() throws IOException {
        Uri image = picked();
        Screen2 screen = openEditorFrom(R.id.PhotoEditor, image);
        // An OK answer with an empty intent carries no output uri, and the screen must start the
        // editor again. The second editorOf consumes that second launch.
        shadowOf(screen).receiveResult(editorOf(screen, image), Activity.RESULT_OK, new Intent());
        editorOf(screen, image);

        // This file is never written, so the cancelled edit's save has no readable original. The
        // test checks only that the latest dialog is dismissed afterwards.
        Uri missing = Uri.fromFile(new File(screen.getCacheDir(), "missing.png"));
        Screen2 unreadable = openEditorFrom(R.id.ColorSplash, missing);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(unreadable).receiveResult(editorOf(unreadable, missing), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void turningTheScreenDoesNotOpenTheEditorAgain() throws IOException {
        Bundle bundle = new Bundle();
        bundle.putString(Screen2.IMAGE_URI, picked().toString());
        // The controller is kept so that recreate() can rebuild the same activity through the
        // saved-state path.
        ActivityController<Screen2> controller = Robolectric.buildActivity(Screen2.class,
                Screen2.getIntent(RuntimeEnvironment.getApplication(), bundle, "ColorSplash")).setup();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        controller.recreate();
        // The rebuilt instance must not start the editor a second time.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }
}
