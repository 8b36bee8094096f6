/*
 * Pages full-screen through the same FileManager list the gallery shows, one page per file,
 * starting at the "pos" index passed in. Each page is a zoomable PhotoView for jpg/png paths; any
 * other path gets a thumbnail with a play button that opens VideoViewWindowCameraScreenActivity.
 * The top and bottom bars share, delete or edit the current item. Delete and edit results change
 * the list, so the adapter rebuilds every page and FileManager.fileDeleted tells the gallery to
 * refresh. Pressing back returns the current index as "newPosition" so the gallery can scroll to
 * it and aim its return transition.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.utils.AdsUtils;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

public class PhotoViewWindowCameraScreenActivity extends AppCompatActivity {

    ViewPager pager;
    SamplePagerAdapter adapter;
    TextView txtTitle;
    View layBar;
    View bottomBar;
    ImageView btnBack, btnShare, btnDelete, btnEdit;

    /**
     * Static, so it is shared by every instance and keeps counting across visits. It counts page
     * selections between interstitial showings.
     */
    public static int AdsCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar and keep the screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_photo_view);

        initViews();
        setClickListeners();

        // The interstitial is requested up front; onPageSelected shows it later.
        AdsUtils.loadFacebookInterstitialAds(getApplicationContext());

        adapter = new SamplePagerAdapter();
        pager.setAdapter(adapter);

        Intent i = getIntent();
        int pos = 0;

        //Get position of pager from gallery activity
        if (i != null && getIntent().getExtras() != null) {
            // Without the extra the pager opens at 0. The same index sets the title and the
            // starting page.
            pos = getIntent().getIntExtra("pos", 0);
        }

        //update title text like 1 / 12
        updateTitleText(pos);

        //Set current pager item
        pager.setCurrentItem(pos);
    }

    private void setClickListeners() {
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Share current photo or video
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        //Delete Current photo or video
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });

        //Edit Current photo
        btnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only photos reach this button, because updateTitleText hides it for videos. A
                // RESULT_OK from the editor is handled in onActivityResult, which rebuilds the
                // pages.
                Intent i = new Intent(PhotoViewWindowCameraScreenActivity.this, EditPhotoWindowCameraScreenActivity.class);
                i.putExtra("pos", pager.getCurrentItem());
                startActivityForResult(i, 100);
            }
        });
    }

    private void initViews() {

        txtTitle = findViewById(R.id.txtTitle);
        layBar = findViewById(R.id.layBar);
        bottomBar = findViewById(R.id.bottomBar);
        pager = findViewById(R.id.viewPager);
        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        btnDelete = findViewById(R.id.btnDelete);
        btnEdit = findViewById(R.id.btnEdit);

        // The title and the ad counter change only through page selection, not during scrolling.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateTitleText(position);

                    //Show facebook Interstitial  ads on every 10 Photo change
                    if (AdsCount == 10) {
                        AdsUtils.showFBInterstitial();
                        AdsCount = 0;
                    } else {
                        AdsCount++;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bars come back on every resume, for example after the share chooser, which hides them
        // first.
        showBars();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, counts as a change to the file list. The
        // gallery flag is raised so the grid refreshes on resume, every page is rebuilt, and the
        // pager returns to the first item. The title is set directly, as in onCreate, since
        // setCurrentItem(0) on item 0 selects no new page.
        if (resultCode == RESULT_OK) {
            FileManager.getInstance().fileDeleted = true;
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(0);
            updateTitleText(0);
        }
    }

    private void share() {
        hideBars();

        // A null path for the current index means nothing is shared and no bar is hidden back.
        String path = FileManager.getInstance().getPath(pager.getCurrentItem());
        if (path != null) {
            try {
                // FileProvider turns the file into a content URI under this authority. It throws
                // if the file lies outside the provider's configured paths, and the catch turns
                // that into a toast.
                Uri photoURI = FileProvider.getUriForFile
                        (this, "com.selrator.windowcamera.provider", new File(path));

                if (!path.endsWith("jpg"))
                {
                    if (!path.endsWith("png"))
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(Intent.createChooser(shareIntent, "Share Video"));
                        return;
                    }
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Sorry something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("NewApi")
    private void delete() {
        //Get file path by position

        final String path = FileManager.getInstance().getPath(pager.getCurrentItem());

        if (path != null) {
            // The word chosen here only labels the dialog title and message.
            String type = (path.endsWith("jpg") || path.endsWith("png")) ?
                    "photo" : "video";
            new AlertDialog.Builder(this)
                    .setTitle("Delete " + type)
                    .setMessage("Are you sure you want to delete this " + type + "?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //currentFileIndex - Use for file delete
                            int currentFileIndex = pager.getCurrentItem();
                            // The count is checked before deleting. Removing the only file leaves
                            // nothing to page through, so the activity closes; the pager is still
                            // told, since it measures again before it goes.
                            if (FileManager.getInstance().getFilesCount() == 1) {
                                deleteFile(currentFileIndex);
                                adapter.notifyDataSetChanged();
                                finish();
                            } else {
                                deleteFile(currentFileIndex);
                                // getItemPosition returns POSITION_NONE, so this discards and
                                // rebuilds every page from the shortened list.
                                adapter.notifyDataSetChanged();

                                //Update current position
                                updateTitleText(pager.getCurrentItem());
                            }
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    /**
     * The path is read before the list entry is removed, since removal shifts later indices down
     * by one. For example, deleting index 2 of 5 leaves 4 files, and the old index 3 becomes 2.
     */
    private void deleteFile(int index) {
        //Get file path by position
        String path = FileManager.getInstance().getPath(index);
        if (path != null) {
            //delete file from storage
            File file = new File(path);
            file.delete();

            //Delete File from object at current position
            FileManager.getInstance().deleteFile(index);
        }
    }

    @Override
    public void onBackPressed() {
        //On view pager position change pass result to GalleryWindowCameraScreenActivity Activity
        Intent i = new Intent();
        // setResult must come before super.onBackPressed, which finishes the activity. The gallery
        // reads this index in onActivityReenter.
        i.putExtra("newPosition", pager.getCurrentItem());
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    /**
     * Only layBar's visibility decides the toggle; bottomBar is always switched with it.
     */
    private void toggleViewVisible() {
        if (layBar.getVisibility() == View.VISIBLE) {
            hideBars();
        } else {
            showBars();
        }
    }

    private void showBars() {
        layBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        //Set background color to white.
        pager.setBackgroundColor(Color.WHITE);
    }

    private void hideBars() {
        layBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);

        //Set background color to Black.
        pager.setBackgroundColor(Color.BLACK);
    }

    /**
     * Shows "pos+1/count", so index 8 of 34 reads "9/34". Nothing changes when getPath returns
     * null. For videos the edit button ends INVISIBLE, which keeps its layout space.
     */
    private void updateTitleText(int pos) {
        String path = FileManager.getInstance().getPath(pos);
        if (path != null) {
            if (!path.endsWith("jpg"))
            {
                if (!path.endsWith("png"))
                {
                    btnEdit.setVisibility(View.GONE);
                    //Update Title (like 9/34), position - Update position in pager
                    txtTitle.setText(String.format(Locale.US, "%d/%d", pos + 1, FileManager.getInstance().getFilesCount()));
                    //Disable edit button if current selected file is video
                    btnEdit.setVisibility(View.INVISIBLE);
                    return;
                }

            }

            btnEdit.setVisibility(View.VISIBLE);
            //Update Title (like 9/34), position - Update position in pager
            txtTitle.setText(String.format(Locale.US, "%d/%d", pos + 1, FileManager.getInstance().getFilesCount()));
        }
    }

    private class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is read live, so after a deletion the pager sees the shorter list on its
            // next notifyDataSetChanged.
            return FileManager.getInstance().getFilesCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The page type is chosen by the same lowercase jpg/png suffix rule as the gallery.
            String path = FileManager.getInstance().getUriForPosition(position);
            if (!path.endsWith("jpg") && !path.endsWith("png"))
            {
                // A video page is a full-size thumbnail with a play button centred over it, inside
                // a FrameLayout.
                FrameLayout view = new FrameLayout(container.getContext());
                ImageView img = new ImageView(container.getContext());

                ImageView btnPlay = new ImageView(container.getContext());
                btnPlay.setImageResource(R.drawable.ic_play_circle_outline_black);

                view.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ImageLoader.getInstance().displayImage(path, img);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                btnPlay.setLayoutParams(params);

                view.addView(btnPlay);
                // The path travels as the button's tag and is passed on as the "path" string
                // extra.
                btnPlay.setTag(path);
                btnPlay.setOnClickListener(new OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        try {
                            Log.e("path==> ", Uri.parse((String) v.getTag()).toString());
                            Intent i = new Intent(PhotoViewWindowCameraScreenActivity.this, VideoViewWindowCameraScreenActivity.class);
                            i.putExtra("path", Uri.parse((String) v.getTag()).toString());
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleViewVisible();
                    }
                });

                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;

            } else {
                // PhotoView, from the chrisbanes library, adds pinch zoom to a plain image view.
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImage(path, photoView);
                photoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleViewVisible();
                    }
                });

                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
            // because deletions change which file each index shows.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }
    }

}
