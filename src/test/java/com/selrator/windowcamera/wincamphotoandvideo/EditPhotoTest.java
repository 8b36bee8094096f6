/*
 * Robolectric tests of the photo editor: the save round trip through the viewer and gallery, the
 * swatch marks and the tint arithmetic. Device.folderWith fills the picture folder with one-colour
 * photos and rescans FileManager before any screen is built. Colours are checked channel by
 * channel with a small tolerance because the saved files pass through JPEG.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.adapter.ColorPicker_Adapter;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    /**
     * Mid grey; tints on it give readable sums, since 100*100/255 = 39.
     */
    static final int GREY = Color.rgb(100, 100, 100);

    /**
     * Checks blue, green and red (shifts 0, 8 and 16) each within 4, and ignores alpha. On failure
     * it reports the actual colour in hex.
     */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 4);
        }
    }

    /**
     * setup runs the activity up to resumed; idle then drains posted work so the rows are laid out
     * before items are looked up.
     */
    static EditPhotoWindowCameraScreenActivity editor(Intent intent) {
        EditPhotoWindowCameraScreenActivity editor = Robolectric.buildActivity(EditPhotoWindowCameraScreenActivity.class, intent).setup().get();
        GalleryTest.idle();
        return editor;
    }

    /**
     * Returns null for a position that the row's layout manager has not laid out.
     */
    static View item(EditPhotoWindowCameraScreenActivity editor, int row, int position) {
        return ((RecyclerView) editor.findViewById(row)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void editedPhotoIsSavedAndShownFirst() throws Exception {
        File folder = Device.folderWith(GREY, 0, "a.jpg", "b.png");
        // The gallery is built before the viewer so its grid adapter exists to be watched for the
        // refresh after saving.
        ActivityController<GalleryWindowCameraScreenActivity> gallery = Robolectric.buildActivity(GalleryWindowCameraScreenActivity.class).setup();
        boolean[] refreshed = GalleryTest.watchRefresh(gallery.get().findViewById(R.id.recView));
        PhotoViewWindowCameraScreenActivity viewer = Robolectric.buildActivity(PhotoViewWindowCameraScreenActivity.class,
                new Intent(gallery.get(), PhotoViewWindowCameraScreenActivity.class).putExtra("pos", 0)).setup().get();

        viewer.findViewById(R.id.btnEdit).performClick();
        // The editor is built from the very intent the viewer started, so it gets the viewer's
        // extras.
        ShadowActivity.IntentForResult edit = shadowOf(viewer).getNextStartedActivityForResult();
        EditPhotoWindowCameraScreenActivity editor = editor(edit.intent);
        editor.findViewById(R.id.btnSave).performClick();
        // Saving before any pick must only show the toast and keep the editor open.
        assertEquals("Pick a colour first.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        item(editor, R.id.recColors, 5).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved file must sit at index 0 and in the same folder as the originals.
        File saved = new File(FileManager.getInstance().getPath(0));
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        // #2196F3 added to each channel of the grey, scaled by itself: 100 * 100 / 255 = 39
        assertColor(Color.rgb(39 + 0x21, 39 + 0x96, 255), BitmapFactory.decodeFile(saved.getPath()).getPixel(4, 4));

        // Hands RESULT_OK back to the viewer, which should stay on page 0, now one of three files.
        shadowOf(viewer).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(0, viewer.pager.getCurrentItem());
        assertEquals("1/3", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());
        // pause and resume make the gallery refresh its grid.
        gallery.pause().resume();
        assertTrue(refreshed[0]);
    }

    @Test
    public void pickersMarkTheTappedColourSmallerAndReportIt() throws Exception {
        Device.folderWith(GREY, 0, "a.jpg");
        EditPhotoWindowCameraScreenActivity editor = editor(
                new Intent(RuntimeEnvironment.getApplication(), EditPhotoWindowCameraScreenActivity.class));
        int[] rows = {R.id.recColors, R.id.recColorsDouble};

        // A tap in the double row must shrink item 2 in both swatch rows while items 0 and 1 keep
        // one width.
        item(editor, R.id.recColorsDouble, 2).performClick();
        GalleryTest.idle();
        for (int row : rows) {
            assertTrue(item(editor, row, 2).getLayoutParams().width < item(editor, row, 0).getLayoutParams().width);
            assertEquals(item(editor, row, 0).getLayoutParams().width, item(editor, row, 1).getLayoutParams().width);
        }

        // the sample row: the asset (160 grey) tinted with #F44336
        ImageView sample = (ImageView) item(editor, R.id.recColorSamples, 0);
        assertColor(Color.rgb(255, 100 + 0x43, 100 + 0x36), ((BitmapDrawable) sample.getDrawable()).getBitmap().getPixel(1, 1));
        sample = (ImageView) item(editor, R.id.recColorSamples, 6);
        // A tap in the sample row reports position 6, and the mark moves there in both swatch
        // rows.
        sample.performClick();
        GalleryTest.idle();
        for (int row : rows) {
            assertTrue(item(editor, row, 6).getLayoutParams().width < item(editor, row, 2).getLayoutParams().width);
        }

        // no listener, no report
        List<Integer> reported = new ArrayList<>();
        ColorPicker_Adapter adapter = new ColorPicker_Adapter(editor, Arrays.asList(Color.RED, Color.BLUE), Arrays.asList(false, false));
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) editor.findViewById(R.id.recColors), 0);
        // A lone adapter over two colours, bound at position 1, checks that a click before
        // setOnItemClickListener is dropped.
        adapter.bindViewHolder((ColorPicker_Adapter.ViewHolderList1) holder, 1);
        holder.itemView.performClick();
        adapter.setOnItemClickListener((position, view, name, select) -> reported.add(position));
        holder.itemView.performClick();
        assertEquals(Arrays.asList(1), reported);
    }

    @Test
    public void tintImageScalesEachChannelByTheCornerAndAddsTheColour() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(100, 150, 200));
        // tintImage must return the same bitmap it was given, drawn into in place.
        assertSame(bitmap, ColorPicker_Adapter.tintImage(bitmap, Color.rgb(50, 0, 100)));
        // 100*100/255+50, 150*150/255, 200*200/255+100 clamped
        assertColor(Color.rgb(89, 88, 255), bitmap.getPixel(1, 1));
    }
}
