/*
 * Copies every entry of the -Dphotos folder into Device.pictureFolder(), passing
 * Device.videoLength the length mp4Length reads for any name not ending in jpg or png. FileManager
 * then rescans before the launcher activity is built. After pumping the main looper, the test
 * walks the RecyclerView's laid-out children and prints the FileManager path at each one's adapter
 * position. It then draws the decor view into a PNG.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Starts the app on Robolectric's phone: the files of the folder given as -Dphotos go into the
 * phone's Pictures/folder_name, the launcher activity starts, and what the grid shows is printed
 * and drawn into target/screenshot.png. Run: mvn -q test -Dtest=RunApp -Dphotos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        String photos = System.getProperty("photos");
        if (photos == null) {
            throw new IllegalArgumentException("give the folder of photos and videos: -Dphotos=FOLDER");
        }
        File folder = Device.pictureFolder();
        for (File file : new File(photos).listFiles()) {
            File copy = new File(folder, file.getName());
            // No copy option is given, so a name already present in the picture folder makes
            // Files.copy throw FileAlreadyExistsException.
            Files.copy(file.toPath(), copy.toPath());
            // Only the end of the name is checked, so mp4, gif or jpeg files all take this branch;
            // the length comes from the source bytes and is 0 when no mvhd is found.
            if (!file.getName().endsWith("jpg") && !file.getName().endsWith("png")) {
                Device.videoLength(copy, mp4Length(Files.readAllBytes(file.toPath())));
            }
        }
        FileManager.getInstance().initPhotosPaths();

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is taken from the launch intent's component, and setup() drives it
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the image loader decodes on its own threads and hands the pictures to the main thread
        for (int i = 0; i < 30; i++) {
            // Thirty passes of 100 ms give the loader about three seconds; each idle() runs
            // whatever has been posted to the main looper by then.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecyclerView grid = activity.findViewById(R.id.recView);
        System.out.println(activity.getClass().getSimpleName() + ": " + grid.getChildCount() + " cells");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView length = grid.getChildAt(i).findViewById(R.id.txtLength);
            // getChildCount counts only laid-out cells, and it is the adapter position, not the
            // child index, that indexes FileManager.
            String path = FileManager.getInstance().getPath(grid.getChildAdapterPosition(grid.getChildAt(i)));
            System.out.println("cell " + i + ": " + new File(path).getName()
                    + (length.getVisibility() == View.VISIBLE ? "  video " + length.getText() : ""));
        }

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 411dp × 731dp screen at xhdpi's 2×, that is 822 × 1462 px.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory; the target folder must already exist or
        // FileOutputStream throws.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * The length in ms that an mp4's movie header (mvhd) gives, or 0 when it has none.
     */
    static long mp4Length(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // The bound keeps the widest read in range: for version 1 at i, the duration long ends at
        // i + 35.
        for (int i = 0; i + 36 < data.length; i++) {
            // Matches the first "mvhd" byte run anywhere in the data, without walking the box
            // tree.
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                // The byte after the type is the box version; 1 means 64-bit times and duration.
                boolean wide = data[i + 4] == 1;
                // Skips the type and version/flags (8 bytes), then the creation and modification
                // times (8 bytes each for version 1, 4 for version 0), so the timescale sits at i
                // + 24 or i + 16.
                int at = i + 8 + (wide ? 16 : 8);
                // ByteBuffer reads big-endian by default, and the mask keeps the 32-bit value
                // unsigned.
                long timescale = buffer.getInt(at) & 0xFFFFFFFFL;
                long duration = wide ? buffer.getLong(at + 4) : buffer.getInt(at + 4) & 0xFFFFFFFFL;
                // A timescale of 600 and a duration of 3000 give 3000 * 1000 / 600 = 5000 ms; a
                // zero timescale returns 0 instead of dividing by zero.
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
        }
        return 0;
    }
}
