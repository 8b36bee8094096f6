/*
 * Callback for a tap on an adapter item, with its position and view.
 */
package com.selrator.windowcamera.wincamphotoandvideo.adapter;

import android.view.View;

public interface OnThumbItemClickListener {
    void onItemClick(int position, View view, String itemName, boolean select);
}
