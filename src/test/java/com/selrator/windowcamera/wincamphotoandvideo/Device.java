package com.selrator.windowcamera.wincamphotoandvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The phone's part for the tests and the start: its storage, and what its media decoder reports.
 */
public class Device {

    /**
     * Puts the public folders under external storage, as on a device (Robolectric keeps them
     * apart), and returns the app's picture folder, created.
     */
    public static File pictureFolder() throws IOException {
        Path root = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        folder.mkdirs();
        return folder;
    }

    /**
     * A folder of the given files, rescanned by FileManager: names ending in jpg or png are 8x8
     * photos of one colour, others are videos of the given length.
     */
    public static File folderWith(int color, long videoMillis, String... names) throws IOException {
        File folder = pictureFolder();
        for (String name : names) {
            File file = new File(folder, name);
            if (name.endsWith("jpg") || name.endsWith("png")) {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else {
                Files.write(file.toPath(), new byte[16]);
                videoLength(file, videoMillis);
            }
        }
        FileManager.getInstance().initPhotosPaths();
        return folder;
    }

    /**
     * What the media decoder reports as the video's length, for the uri that the gallery reads.
     */
    public static void videoLength(File video, long millis) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("file:///" + video.getAbsolutePath())), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }
}
