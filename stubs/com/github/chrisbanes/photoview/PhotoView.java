// Stand-in for com.github.chrisbanes.photoview.PhotoView, which no registry serves here: a plain
// ImageView, without the zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }
}
