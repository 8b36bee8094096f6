package com.selrator.windowcamera.wincamphotoandvideo;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;
import com.selrator.windowcamera.wincamphotoandvideo.utils.HelpUsManager;

/**
 * Keeps the application context for FileManager and the gallery, sets up the image loader, scans
 * the picture folder and records the launch.
 */
public class WindowCameraCamraApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FileManager.getInstance().initPhotosPaths();
        HelpUsManager.appLaunched(this);
    }
}
