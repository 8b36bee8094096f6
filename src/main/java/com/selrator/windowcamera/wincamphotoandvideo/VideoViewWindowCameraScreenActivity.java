/*
 * Plays, full screen with the display kept on, the video whose uri string arrives in the "path"
 * extra.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrator.windowcamera.R;

/**
 * Plays the video whose uri string the photo view passes as the "path" extra.
 */
public class VideoViewWindowCameraScreenActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_view);

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        // Called right after setting the uri; VideoView starts playing once the video is prepared.
        videoView.start();
    }
}
