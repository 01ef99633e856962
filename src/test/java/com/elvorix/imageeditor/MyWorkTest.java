/*
 * Checks the My Work flow. Images are written into the gallery with CreateTest.writeImage, and
 * Screen6 is built from the intent that home's MyWork tile starts; each cell's click must start
 * Screen4 with that cell's file name. Another test covers a missing gallery, then an empty one,
 * then the back key; each must finish Screen6 and start Screen1. The last test builds Screen4
 * directly and checks the size of the image it shows.
 */
package com.elvorix.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixleditor.sumitpatel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * My Work (Screen6) lists PixlEditor/Gallery and opens a saved image in Screen4.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * This is the directory the save in CreateTest writes to and Screen4 reads from.
     */
    private static File gallery() {
        return new File(Environment.getExternalStorageDirectory(), "PixlEditor/Gallery");
    }

    @Test
    public void myWorkShowsTheGalleryReversedAndOpensACell() throws IOException {
        for (String name : new String[]{"photox_1.jpg", "photox_2.jpg", "photox_3.jpg"}) {
            // The content is PNG despite the .jpg name. BitmapFactory decodes by content, so the
            // cells still get drawables.
            CreateTest.writeImage(new File(gallery(), name), 6, 6);
        }
        Screen1 home = Robolectric.buildActivity(Screen1.class).setup().get();
        home.findViewById(R.id.MyWork).performClick();
        Intent toMyWork = shadowOf(home).getNextStartedActivity();
        Screen6 myWork = Robolectric.buildActivity(Screen6.class, toMyWork).setup().get();

        // The expected order comes from listFiles as it stands, with no sort. The grid must show
        // that order reversed, so with three files cell 0 holds the last listed file.
        File[] listed = gallery().listFiles();
        RecyclerView grid = (RecyclerView) myWork.findViewById(R.id.recycler_view);
        assertEquals(listed.length, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, myWork.findViewById(R.id.LL_NoDataFound).getVisibility());
        for (int i = 0; i < listed.length; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.ThemePreviewImage);
            // Each cell is a square a third of Screen6's width field, so a width of 1080 gives 360
            // by 360.
            assertEquals(myWork.width / 3, cell.getLayoutParams().width);
            assertEquals(myWork.width / 3, cell.getLayoutParams().height);
            assertNotNull(cell.getDrawable());
            cell.performClick();
            Intent toScreen4 = shadowOf(myWork).getNextStartedActivity();
            assertEquals(Screen4.class.getName(), toScreen4.getComponent().getClassName());
            assertEquals(listed[listed.length - 1 - i].getName(), toScreen4.getStringExtra("FileName"));
        }
    }

    @Test
    public void anEmptyOrMissingGalleryLeadsBackHome() {
        // No gallery exists yet; mkdirs returning true later proves the directory was absent until
        // then.
        Screen6 missing = Robolectric.buildActivity(Screen6.class).setup().get();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.LL_NoDataFound).getVisibility());
        assertEquals("My Creation", ((TextView) missing.findViewById(R.id.txtHeaderName)).getText().toString());
        assertEquals(View.GONE, missing.findViewById(R.id.imgReset).getVisibility());
        missing.findViewById(R.id.LL_NoDataFound).performClick();
        assertReplacedByHome(missing);

        assertTrue(gallery().mkdirs());
        Screen6 empty = Robolectric.buildActivity(Screen6.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.LL_NoDataFound).getVisibility());
        // In the empty state, this button must also lead home.
        empty.findViewById(R.id.imgButtonImage).performClick();
        assertReplacedByHome(empty);

        Screen6 back = Robolectric.buildActivity(Screen6.class).setup().get();
        back.onBackPressed();
        assertReplacedByHome(back);
    }

    private static void assertReplacedByHome(Screen6 screen) {
        // Leading home means Screen6 is finishing and the next started activity is Screen1.
        assertTrue(screen.isFinishing());
        assertEquals(Screen1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screen4ShowsTheNamedImage() throws IOException {
        // A distinct width and height show that the preview holds this exact image, not a swapped
        // or stretched one.
        CreateTest.writeImage(new File(gallery(), "photox_7.jpg"), 5, 7);
        Intent intent = new Intent().putExtra("FileName", "photox_7.jpg");
        Screen4 viewer = Robolectric.buildActivity(Screen4.class, intent).setup().get();
        ImageView preview = (ImageView) viewer.findViewById(R.id.imgPreview);
        assertEquals(5, preview.getDrawable().getIntrinsicWidth());
        assertEquals(7, preview.getDrawable().getIntrinsicHeight());
    }
}
