/*
 * Robolectric tests of the gallery: what the Application leaves at start, the grid's order, sizes,
 * gaps and video lengths, the column count when rotated, and the round trip through the viewer.
 * Each test fills the picture folder through Device before building screens. idle and watchRefresh
 * are shared with the other test classes.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Runs all tasks queued on the main looper, so posted layout and loading finish before the
     * asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Its one flag turns true when the grid's adapter tells of a change.
     */
    static boolean[] watchRefresh(RecyclerView grid) {
        // A one-element array lets the anonymous observer set a flag that the caller reads later.
        boolean[] refreshed = new boolean[1];
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged, as sent by notifyDataSetChanged, sets the flag; item-range
                // notices leave it false.
                refreshed[0] = true;
            }
        });
        return refreshed;
    }

    @Test
    public void startOpensTheGalleryOfTheFolderNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // what the Application did at start
        assertEquals(context, WindowCameraCamraApplication.getContext());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.folder_name)).isDirectory());
        // The recorded launch leaves a positive lastShowDate in the "SupportUs" preferences.
        assertTrue(context.getSharedPreferences("SupportUs", 0).getLong("lastShowDate", 0) > 0);

        // Both videos report 65000 ms at first; the next line gives d.mp4 3725000 ms instead.
        File folder = Device.folderWith(Color.RED, 65000, "a.jpg", "b.png", "c.mp4", "d.mp4");
        Device.videoLength(new File(folder, "d.mp4"), 3725000);
        // Starting from the launch intent checks that the gallery is the app's launcher screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity gallery = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle();

        assertTrue(gallery instanceof GalleryWindowCameraScreenActivity);
        RecyclerView grid = gallery.findViewById(R.id.recView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] names = {"d.mp4", "c.mp4", "b.png", "a.jpg"};
        // 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05; 65000 ms is 1 min 5 s, shown as 01:05
        // with no hour part; photos show no length.
        String[] lengths = {"01:02:05", "01:05", null, null};
        // Each cell's image must be square, one third of the screen width.
        int cell = gallery.getResources().getDisplayMetrics().widthPixels / 3;
        for (int i = 0; i < names.length; i++) {
            View item = grid.getLayoutManager().findViewByPosition(i);
            assertEquals(new File(folder, names[i]).getPath(), FileManager.getInstance().getPath(i));
            View img = item.findViewById(R.id.img);
            assertEquals(cell, img.getWidth());
            assertEquals(cell, img.getHeight());
            TextView length = item.findViewById(R.id.txtLength);
            int shown = lengths[i] == null ? View.GONE : View.VISIBLE;
            assertEquals(shown, length.getVisibility());
            assertEquals(shown, item.findViewById(R.id.iconVideo).getVisibility());
            if (lengths[i] != null) {
                assertEquals(lengths[i], length.getText().toString());
            }
        }

        // 10 px between cells, across and down
        RecyclerView.LayoutManager cells = grid.getLayoutManager();
        // With three columns, position 3 starts the second row, right under position 0.
        assertEquals(10, cells.findViewByPosition(1).getLeft() - cells.findViewByPosition(0).getRight());
        assertEquals(10, cells.findViewByPosition(3).getTop() - cells.findViewByPosition(0).getBottom());

        LinearLayout banner = gallery.findViewById(R.id.banner_container);
        // The banner's first child must be the ad view.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        gallery.findViewById(R.id.btnClose).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void rotatedDisplayShowsFiveColumns() throws Exception {
        Device.folderWith(Color.RED, 0, "a.jpg");
        // A display turned a quarter gives five columns instead of three.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        GalleryWindowCameraScreenActivity gallery = Robolectric.buildActivity(GalleryWindowCameraScreenActivity.class).setup().get();
        assertEquals(5, ((GridLayoutManager) ((RecyclerView) gallery.findViewById(R.id.recView)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void viewerOpensAtTheTappedCellAndTheGridFollowsItBack() throws Exception {
        // Thirty names, IMG_00.jpg to IMG_29.jpg; sorted newest name first, IMG_29.jpg is at
        // position 0.
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format("IMG_%02d.jpg", i);
        }
        Device.folderWith(Color.BLUE, 0, names);
        ActivityController<GalleryWindowCameraScreenActivity> controller = Robolectric.buildActivity(GalleryWindowCameraScreenActivity.class).setup();
        GalleryWindowCameraScreenActivity gallery = controller.get();
        idle();
        RecyclerView grid = gallery.findViewById(R.id.recView);
        boolean[] refreshed = watchRefresh(grid);

        // Tapping position 1 opens the viewer on it, titled "2/30".
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.img).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(PhotoViewWindowCameraScreenActivity.class.getName(), open.getComponent().getClassName());
        PhotoViewWindowCameraScreenActivity viewer = Robolectric.buildActivity(PhotoViewWindowCameraScreenActivity.class, open).setup().get();
        assertEquals("2/30", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());

        // a delete in the viewer, then a swipe to the last file and back
        viewer.findViewById(R.id.btnDelete).performClick();
        // After the delete, 29 files remain, so 28 is the last index.
        PhotoViewTest.answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        viewer.pager.setCurrentItem(28);
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
        Intent result = shadowOf(viewer).getResultIntent();
        // The viewer reports the page it closed on in "newPosition".
        assertEquals(28, result.getIntExtra("newPosition", -1));

        // Feeding the result back and then pausing and resuming must refresh the grid and scroll
        // it so position 28 is laid out and position 0 is not.
        gallery.onActivityReenter(shadowOf(viewer).getResultCode(), result);
        controller.pause().resume();
        idle();
        assertTrue(refreshed[0]);
        assertNotNull(grid.getLayoutManager().findViewByPosition(28));
        assertNull(grid.getLayoutManager().findViewByPosition(0));
    }
}
