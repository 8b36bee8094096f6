/*
 * Shows every captured photo and video as a grid of square cells, taking the item count and each
 * item's URI from the FileManager singleton. Tapping a cell opens
 * PhotoViewWindowCameraScreenActivity at that index, using a shared-element transition named
 * "photo". When the viewer returns, onActivityReenter reads the index it ended on and scrolls
 * there. The exit callback then maps "photo" onto that cell, so the return animation lands on it.
 * The first visible position survives recreation through the saved-state bundle, and a fileDeleted
 * flag raised by the viewer makes onResume redraw the grid.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.utils.AdsUtils;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;
import com.selrator.windowcamera.wincamphotoandvideo.utils.GridSpacingItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GalleryWindowCameraScreenActivity extends AppCompatActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the first fully visible position and
     * onCreate reads it back.
     */
    private static String LASTPOS = "lastPos";

    //lastFirstVisiblePosition - Use To Store Last visible position
    int lastFirstVisiblePosition = -1;

    //newSharedPos - store shared photo position and get when shared photo changed
    int newSharedPos = -1;

    //screenWidth - store screen width
    int screenWidth;

    RecyclerView recyclerView;
    ImageView btnClose;

    GalleryAdapter adapter;
    GridLayoutManager manager;
    /**
     * One retriever is shared by every bind of a video cell and pointed at a new source each time
     * with setDataSource; it is released only in onDestroy.
     */
    @SuppressLint("NewApi")
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Column count: 3 in portrait, 5 when the display is rotated 90 or 270 degrees.
     * RegularViewHolder divides screenWidth by it to size each cell.
     */
    int spanCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_gallery);

        // Must run before the adapter creates any holder, because RegularViewHolder sizes its
        // image from screenWidth.
        getScreenSize();
        initViews();
        setClickListeners();

        LinearLayout adContainerView = findViewById(R.id.banner_container);
        AdsUtils.loadFacebookBannerAds(getApplicationContext(), adContainerView);

        // With no saved state the position stays -1.
        if (savedInstanceState != null) {
            lastFirstVisiblePosition = savedInstanceState.getInt(LASTPOS, -1);
        }

        spanCount = 3;
        // Rotation is read from the default display. On a 1080-pixel-wide screen this gives
        // 360-pixel cells at 3 columns and 216-pixel cells at 5.
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            spanCount = 5;
        }

        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);
        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 10, false));

        //scroll to last visible position
        manager.scrollToPosition(lastFirstVisiblePosition);
        // Shared-element callbacks exist only from Lollipop on, so older devices keep the
        // framework's default mapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //In this callback update current photo position when photo change in view pager...
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

                    //if current photo position not change then it will be -1
                    if (newSharedPos > -1) {
                        // This replaces whatever view the framework would pair with "photo" by the
                        // cell now showing newSharedPos. Resetting to -1 afterwards means later
                        // exits use the default mapping until the next reenter.
                        View view = manager.findViewByPosition(newSharedPos);
                        sharedElements.put("photo", view);
                        newSharedPos = -1;
                    }
                }
            });
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recView);
        btnClose = findViewById(R.id.btnClose);
    }

    private void setClickListeners() {
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The viewer raises this flag when a delete or edit returns RESULT_OK. It is cleared
        // before notifying, so each change causes one full redraw.
        if (FileManager.getInstance().fileDeleted) {
            FileManager.getInstance().fileDeleted = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The shared retriever is released inside a try block, so any exception from release
            // is only logged and does not escape onDestroy.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The viewer stores its final pager index under "newPosition"; without it, the last saved
        // first-visible position is used. Scrolling here, before the return transition maps its
        // elements, brings that cell into the list so findViewByPosition can return it.
        newSharedPos = data.getIntExtra("newPosition", lastFirstVisiblePosition);
        manager.scrollToPosition(newSharedPos);
    }

    public void getScreenSize() {

        // Getting screen width by display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        // widthPixels is the full display width in pixels, used for the square cell size.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the first item shown in full, not one only partly visible. The grid scrolls back
        // to it after recreation.
        lastFirstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
        outState.putInt(LASTPOS, lastFirstVisiblePosition);
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RegularViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery, viewGroup, false));
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerHolder, final int position) {
            final RegularViewHolder holder = (RegularViewHolder) recyclerHolder;

            // The same index drives FileManager lookup, the image load and the click tag. The file
            // type is then chosen purely by the path suffix.
            String path = FileManager.getInstance().getUriForPosition(position);
            ImageLoader.getInstance().displayImage(path, holder.img);

            //if file extension is neither jpg nor png then it is a video
            if (!path.endsWith("jpg")) {
                // The suffix checks are case-sensitive, so only paths ending in lowercase "jpg" or
                // "png" count as photos; every other path gets the video icon and a duration
                // label.
                if (!path.endsWith("png")) {
                    Log.e("uriForPosition = >", path);
                    holder.iconVideo.setVisibility(View.VISIBLE);
                    holder.txtLength.setVisibility(View.VISIBLE);

                    //Get Media Time
                    try {

                        // The duration comes back as a millisecond string. "00:00" is set before
                        // parsing, so a parse failure leaves that placeholder in place.
                        retriever.setDataSource(WindowCameraCamraApplication.getContext(), Uri.parse(path));
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        holder.txtLength.setText("00:00");
                        long timeInmillisec = Long.parseLong(time);
                        // Worked example: 3725000 ms gives 3725 s, hours 1, minutes (3725-3600)/60
                        // = 2, seconds 3725-3720 = 5, shown as "01:02:05". 75000 ms gives 0, 1 and
                        // 15, shown as "01:15".
                        long duration = timeInmillisec / 1000;
                        long hours = duration / 3600;
                        long minutes = (duration - hours * 3600) / 60;
                        long seconds = duration - (hours * 3600 + minutes * 60);
                        String minutesString = "";
                        String secondsString = "";

                        // Pads single digits to two, so 2 minutes becomes "02".
                        if (minutes < 10) {
                            minutesString = String.format(Locale.US, "0%d", minutes);
                        } else {
                            minutesString = String.valueOf(minutes);
                        }

                        if (seconds < 10) {
                            secondsString = String.format(Locale.US, "0%d", seconds);
                        } else {
                            secondsString = String.valueOf(seconds);
                        }
                        if (hours == 0) {
                            holder.txtLength.setText(minutesString + ":" + secondsString);
                        } else {
                            String hoursString = hours < 10 ? "0" + hours : String.valueOf(hours);
                            holder.txtLength.setText(hoursString + ":" + minutesString + ":" + secondsString);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.img.setTag(position);
                    holder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(GalleryWindowCameraScreenActivity.this, PhotoViewWindowCameraScreenActivity.class);
                            int pos = (int) v.getTag();
                            i.putExtra("pos", pos);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                startActivityForResult
                                        (i, 100, ActivityOptionsCompat.makeSceneTransitionAnimation(GalleryWindowCameraScreenActivity.this, v, "photo")
                                        .toBundle());

                            } else {
                                startActivity(i);
                            }
                        }
                    });
                } else {
                    holder.iconVideo.setVisibility(View.GONE);
                    holder.txtLength.setVisibility(View.GONE);
                }
            } else {
                holder.iconVideo.setVisibility(View.GONE);
                holder.txtLength.setVisibility(View.GONE);
            }

            // Every cell, photo or video, stores its index as the view's tag, and the click reads
            // it back from the tag, so a recycled view opens the item it currently shows.
            holder.img.setTag(position);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(GalleryWindowCameraScreenActivity.this, PhotoViewWindowCameraScreenActivity.class);
                    int pos = (int) v.getTag();
                    i.putExtra("pos", pos);
                    // Request code 100 and the transition name "photo" pair with onActivityReenter
                    // and the exit callback above. Before Jelly Bean the viewer starts with no
                    // transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startActivityForResult
                                (i, 100, ActivityOptionsCompat.makeSceneTransitionAnimation(GalleryWindowCameraScreenActivity.this, v, "photo")
                                .toBundle());

                    } else {
                        startActivity(i);
                    }
                }
            });
        }

        @Override

        public int getItemCount() {
            // The count is read live from FileManager, so notifyDataSetChanged picks up deletions
            // made in the viewer.
            return FileManager.getInstance().getFilesCount();
        }

        private class RegularViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            ImageView iconVideo;
            TextView txtLength;

            RegularViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                iconVideo = itemView.findViewById(R.id.iconVideo);
                txtLength = itemView.findViewById(R.id.txtLength);

                // Cells are square. On a 1080-pixel screen with 3 columns, width and height are
                // both 1080/3 = 360 pixels.
                img.getLayoutParams().width = screenWidth / spanCount;
                img.getLayoutParams().height = img.getLayoutParams().width;
            }
        }
    }
}
