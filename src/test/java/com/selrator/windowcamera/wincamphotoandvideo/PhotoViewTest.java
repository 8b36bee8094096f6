/*
 * Robolectric tests of the photo viewer: title and bars per page, sharing through the file
 * provider, deleting with a confirm dialog, playing a video and the ad count on page changes. open
 * fills the folder with green photos and 5000 ms videos, then starts the viewer at a position.
 * deleteDialog and answer are shared with the gallery test.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.utils.AdsUtils;
import com.selrator.windowcamera.wincamphotoandvideo.utils.AdsUtilsTest;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    // sorted newest name first: c.mp4, b.png, a.jpg
    File folder;

    /**
     * Keeps the folder in the field so tests can check files on disk after deletes.
     */
    PhotoViewWindowCameraScreenActivity open(int pos, String... names) throws Exception {
        folder = Device.folderWith(Color.GREEN, 5000, names);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewWindowCameraScreenActivity.class).putExtra("pos", pos);
        PhotoViewWindowCameraScreenActivity viewer = Robolectric.buildActivity(PhotoViewWindowCameraScreenActivity.class, intent).setup().get();
        GalleryTest.idle();
        return viewer;
    }

    /**
     * Reads the viewer's "n/total" title.
     */
    static String title(PhotoViewWindowCameraScreenActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void titleEditButtonAndBarsFollowThePage() throws Exception {
        // Page 1 is b.png, a photo, so the edit button shows; page 0 is c.mp4, a video, so it does
        // not.
        PhotoViewWindowCameraScreenActivity viewer = open(1, "a.jpg", "b.png", "c.mp4");
        View edit = viewer.findViewById(R.id.btnEdit);
        assertEquals("2/3", title(viewer));
        assertEquals(View.VISIBLE, edit.getVisibility());
        viewer.pager.setCurrentItem(0);
        assertEquals("1/3", title(viewer));
        assertFalse(edit.isShown());
        viewer.pager.setCurrentItem(2);
        assertEquals("3/3", title(viewer));
        assertEquals(View.VISIBLE, edit.getVisibility());

        // Tapping a page hides both bars and blacks the background; a second tap brings them back
        // on white.
        View page = viewer.pager.getChildAt(0);
        page.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.layBar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.bottomBar).getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) viewer.pager.getBackground()).getColor());
        page.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layBar).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottomBar).getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) viewer.pager.getBackground()).getColor());
    }

    @Test
    public void shareSendsTheFileThroughTheProvider() throws Exception {
        PhotoViewWindowCameraScreenActivity viewer = open(1, "a.jpg", "b.png", "c.mp4");
        // Page 1 (b.png) must share as an image, then page 0 (c.mp4) as a video.
        String[][] expected = {{"Share Image", "image/*", "b.png"}, {"Share Video", "video/*", "c.mp4"}};
        for (String[] share : expected) {
            viewer.findViewById(R.id.btnShare).performClick();
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(share[0], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(share[1], send.getType());
            // The shared uri is the provider's "pictures" path followed by the folder name and the
            // file name.
            assertEquals(Uri.parse("content://com.selrator.windowcamera.provider/pictures/"
                    + folder.getName() + "/" + share[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));
            viewer.pager.setCurrentItem(0);
        }

        // a file outside the provider's paths
        FileManager.getInstance().addPhoto(new File(viewer.getCacheDir(), "x.jpg"));
        viewer.pager.getAdapter().notifyDataSetChanged();
        viewer.findViewById(R.id.btnShare).performClick();
        assertEquals("Sorry something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog deleteDialog(PhotoViewWindowCameraScreenActivity viewer) {
        viewer.findViewById(R.id.btnDelete).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the button, then idles so any work the click posted runs before the asserts.
     */
    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        GalleryTest.idle();
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws Exception {
        // Position 2 is a.jpg, the last page.
        PhotoViewWindowCameraScreenActivity viewer = open(2, "a.jpg", "b.png", "c.mp4");
        AlertDialog dialog = deleteDialog(viewer);
        assertEquals("Delete photo", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Declining must leave the file and the count alone.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "a.jpg").exists());
        assertEquals(3, FileManager.getInstance().getFilesCount());

        answer(deleteDialog(viewer), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "a.jpg").exists());
        assertEquals(2, FileManager.getInstance().getFilesCount());
        // Deleting the last page leaves the viewer on the new last page, "2/2", still open.
        assertEquals("2/2", title(viewer));
        assertFalse(viewer.isFinishing());

        viewer.pager.setCurrentItem(0);
        AlertDialog video = deleteDialog(viewer);
        // Page 0 is c.mp4, so the dialog's title names a video.
        assertEquals("Delete video", ((TextView) video.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void deletingTheOnlyFileClosesTheViewer() throws Exception {
        // Deleting the only file must close the viewer.
        PhotoViewWindowCameraScreenActivity viewer = open(0, "a.jpg");
        answer(deleteDialog(viewer), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "a.jpg").exists());
        assertEquals(0, FileManager.getInstance().getFilesCount());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void playOpensTheVideoScreenOnTheFile() throws Exception {
        PhotoViewWindowCameraScreenActivity viewer = open(0, "a.jpg", "c.mp4");
        ViewGroup page = null;
        // Finds the video's page as a FrameLayout child of the pager; its second child is the
        // control that starts playback.
        for (int i = 0; i < viewer.pager.getChildCount(); i++) {
            if (viewer.pager.getChildAt(i) instanceof FrameLayout) {
                page = (ViewGroup) viewer.pager.getChildAt(i);
            }
        }
        page.getChildAt(1).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        VideoViewWindowCameraScreenActivity screen = Robolectric.buildActivity(VideoViewWindowCameraScreenActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals("file:///" + new File(folder, "c.mp4").getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void interstitialComesAtTheEleventhPageChange() throws Exception {
        PhotoViewWindowCameraScreenActivity viewer = open(0, "a.jpg", "b.jpg");
        AdsUtilsTest.Interstitial ad = new AdsUtilsTest.Interstitial(true);
        AdsUtils.interstitialAd = ad;
        // The count is static, so it is reset here to start from zero.
        PhotoViewWindowCameraScreenActivity.AdsCount = 0;
        for (int change = 1; change <= 11; change++) {
            // change % 2 flips between pages 1 and 0, so every loop is a real page change; the ad
            // must show once, at the eleventh, and not before.
            viewer.pager.setCurrentItem(change % 2);
            assertEquals(change == 11 ? 1 : 0, ad.shown);
        }
    }
}
