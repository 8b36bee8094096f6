/*
 * Drives the shared FileManager instance against picture folders built by Device. Adding a file
 * puts it in front, adding null rescans the folder, and deleting by index drops an entry. The
 * tests also cover URIs by position, a missing folder, and file-name cleaning.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.selrator.windowcamera.wincamphotoandvideo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    FileManager files = FileManager.getInstance();

    @Test
    public void addsToTheFrontOrRescansAndDeletesByIndex() throws Exception {
        File folder = Device.folderWith(Color.RED, 0, "b.jpg", "c.png");
        files.addPhoto(new File("/x/photo.jpg"));
        files.addVideo(new File("/x/video.mp4"));
        assertEquals("/x/video.mp4", files.getPath(0));
        assertEquals("/x/photo.jpg", files.getPath(1));
        // The two added paths sit before the scanned files, of which c.png comes first.
        assertEquals(new File(folder, "c.png").getPath(), files.getPath(2));

        // d.mp4 is written straight to disk, so only a rescan can show it.
        Files.write(new File(folder, "d.mp4").toPath(), new byte[1]);
        // A null triggers a rescan: the two /x entries, which are not in the folder, drop out, and
        // d.mp4 comes first among three.
        files.addPhoto(null);
        assertEquals(3, files.getFilesCount());
        assertEquals(new File(folder, "d.mp4").getPath(), files.getPath(0));
        files.addVideo(null);
        assertEquals(3, files.getFilesCount());

        // Reset so that the assertion shows deleteFile set the flag.
        files.fileDeleted = false;
        files.deleteFile(0);
        assertTrue(files.fileDeleted);
        assertEquals(2, files.getFilesCount());
        assertEquals(new File(folder, "c.png").getPath(), files.getPath(0));
        // The test expects the file to remain on disk after its entry is removed from the list.
        assertTrue(new File(folder, "d.mp4").exists());
    }

    @Test
    public void pathsAndUrisByPosition() throws Exception {
        File folder = Device.folderWith(Color.RED, 0, "a.jpg", "b.jpg");
        String newest = new File(folder, "b.jpg").getAbsolutePath();
        assertEquals("file:///" + newest, files.getUriForPosition(0));
        assertEquals("file:///" + newest, files.getNewPhotoUri());
        // Position 2 is past the two files and gives null rather than throwing.
        assertNull(files.getPath(2));
    }

    @Test
    public void missingFolderIsCreatedAndLeavesTheListEmpty() throws Exception {
        File folder = Device.pictureFolder();
        folder.delete();
        // The rescan is expected to recreate the deleted folder and find nothing in it.
        files.initPhotosPaths();
        assertTrue(folder.isDirectory());
        assertEquals(0, files.getFilesCount());
        assertNull(files.getUriForPosition(0));
        assertNull(files.getPath(0));
        assertNull(files.getNewPhotoUri());
    }

    @Test
    public void fileNamesKeepOnlyLettersAndDigits() {
        // Slash, hyphen and dot are dropped; null gives an empty name.
        assertEquals("ab1jpg", FileManager.createFileNameFromUrl("a/b-1.jpg"));
        assertEquals("", FileManager.createFileNameFromUrl(null));
    }
}
