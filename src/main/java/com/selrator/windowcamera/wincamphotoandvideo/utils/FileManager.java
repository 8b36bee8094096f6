package com.selrator.windowcamera.wincamphotoandvideo.utils;

import android.os.Environment;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.WindowCameraCamraApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileManager {
    public boolean fileDeleted;

    private static FileManager instance;
    private ArrayList<String> arrFiles;

    /**
     * The constructor is public, so an instance made directly has its own list, separate from the
     * one getInstance returns.
     */
    public FileManager() {
        arrFiles = new ArrayList<>();
        fileDeleted = false;
    }

    /**
     * The check and the creation are not synchronized.
     */
    public static FileManager getInstance() {
        if (instance == null)
            instance = new FileManager();

        return instance;
    }

    public String getFilesPath() {
        return WindowCameraCamraApplication.getContext().getApplicationContext().getFilesDir().toString();
    }

    public static String createFileNameFromUrl(String url) {
        if (url != null)
            return url.replaceAll("[^a-zA-Z0-9]", "");
        return "";
    }

    public void initPhotosPaths() {
        arrFiles.clear();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), WindowCameraCamraApplication.getContext().getString(R.string.folder_name));

        if (folder.exists()) {
            final File[] photos = folder.listFiles();

            if (photos != null) {
                for (File path : photos) {
                    arrFiles.add(path.getAbsolutePath());
                }
            }

            // sort in descending order
            Collections.sort(arrFiles, Collections.reverseOrder());
        } else
            folder.mkdirs();
    }

    public void addPhoto(File file) {
        if (file == null) { // no file given, rescan the folder
            initPhotosPaths();
        } else {
            // Stores toString(), while addVideo stores getAbsolutePath(), so a relative File adds
            // a relative entry here.
            arrFiles.add(0, file.toString());
        }
    }

    public void addVideo(File file) {
        if (file == null) { // no file given, rescan the folder
            initPhotosPaths();
        } else {
            arrFiles.add(0, file.getAbsolutePath());
        }
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public void deleteFile(int pos) {
        fileDeleted = true;
        arrFiles.remove(pos);
    }

    public String getNewPhotoUri() {
        return getUriForPosition(0);
    }

    public String getUriForPosition(int position) {
        if (arrFiles.isEmpty())
            return null;
        else
            return "file:///" + arrFiles.get(position);
    }

    /**
     * Returns null past the end, but a negative position still throws.
     */
    public String getPath(int position) {
        if (arrFiles.isEmpty() || arrFiles.size() <= position)
            return null;
        else
            return arrFiles.get(position);
    }

    public int getFilesCount() {
        return arrFiles.size();
    }
}
