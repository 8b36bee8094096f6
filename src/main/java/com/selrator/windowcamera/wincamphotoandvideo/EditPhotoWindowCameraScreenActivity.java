/*
 * Shows the photo at the FileManager index from the "pos" extra and tints it with a colour tapped
 * in any of three rows, all built over one colour list. onCreate runs initViews before it decodes
 * the photo. Each tap reaches onItemClick, which marks the tapped index in listclick and refreshes
 * the two swatch rows. It then replaces the tinted bitmap with a new tint made from a copy of the
 * untouched original. save needs that tinted bitmap: it writes it as a JPEG in the original's
 * folder, registers it with FileManager and finishes with RESULT_OK.
 */
package com.selrator.windowcamera.wincamphotoandvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrator.windowcamera.R;
import com.selrator.windowcamera.wincamphotoandvideo.adapter.ColorDoublePicker_Adapter;
import com.selrator.windowcamera.wincamphotoandvideo.adapter.ColorPicker_Adapter;
import com.selrator.windowcamera.wincamphotoandvideo.adapter.OnThumbItemClickListener;
import com.selrator.windowcamera.wincamphotoandvideo.adapter.RecyclerColor_Adapter;
import com.selrator.windowcamera.wincamphotoandvideo.adapter.RecyclerViewItemClickListener;
import com.selrator.windowcamera.wincamphotoandvideo.utils.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tints the photo at the "pos" extra with the colour picked in one of the three colour rows. Save
 * writes the tinted photo as a new JPEG beside the original, hands it to FileManager (index 0) and
 * returns RESULT_OK; back returns no result.
 */
public class EditPhotoWindowCameraScreenActivity extends AppCompatActivity
        implements OnThumbItemClickListener, RecyclerViewItemClickListener {

    ImageView imgPhoto;
    /**
     * recColors and recColorsDouble get adapters over colors and listclick; recColorSamples gets
     * one over the raw colour name strings.
     */
    RecyclerView recColors, recColorsDouble, recColorSamples;
    Button btnSave;

    /**
     * Kept as fields because onItemClick refreshes both after changing the shared selection.
     */
    ColorPicker_Adapter colorAdapter;
    ColorDoublePicker_Adapter colorDoubleAdapter;

    // One colour list for all three rows; listclick marks the selected colour in the swatch rows.
    List<Integer> colors = new ArrayList<>();
    /**
     * Same size and order as colors, filled in the same loop; after any tap exactly one entry is
     * true.
     */
    List<Boolean> listclick = new ArrayList<>();

    /**
     * Path of the photo being edited; save puts the new file in this path's parent folder.
     */
    String path;
    /**
     * Never drawn into; each tint starts from a fresh copy of it.
     */
    Bitmap photo;
    // null until a colour is picked
    Bitmap tinted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_edit_photo);

        initViews();
        setClickListeners();

        // getIntExtra falls back to 0, so an intent without "pos" edits the first file in
        // FileManager's list, as the picker test does.
        path = FileManager.getInstance().getPath(getIntent().getIntExtra("pos", 0));
        photo = BitmapFactory.decodeFile(path);
        imgPhoto.setImageBitmap(photo);
    }

    private void initViews() {
        imgPhoto = findViewById(R.id.imgPhoto);
        recColors = findViewById(R.id.recColors);
        recColorsDouble = findViewById(R.id.recColorsDouble);
        recColorSamples = findViewById(R.id.recColorSamples);
        btnSave = findViewById(R.id.btnSave);

        // Each entry must be a string Color.parseColor accepts, such as #2196F3; parseColor throws
        // IllegalArgumentException otherwise, which ends onCreate.
        String[] colorNames = getResources().getStringArray(R.array.edit_colors);
        for (String name : colorNames) {
            colors.add(Color.parseColor(name));
            // One false per colour, so both lists share indices and nothing starts selected.
            listclick.add(false);
        }

        colorAdapter = new ColorPicker_Adapter(this, colors, listclick);
        colorAdapter.setOnItemClickListener(this);
        recColors.setAdapter(colorAdapter);

        // Both swatch adapters get the same list objects, so a mark written in onItemClick reaches
        // both after notifyDataSetChanged.
        colorDoubleAdapter = new ColorDoublePicker_Adapter(this, colors, listclick);
        colorDoubleAdapter.setOnItemClickListener(this);
        recColorsDouble.setAdapter(colorDoubleAdapter);

        // The sample row gets the names instead of parsed ints; Arrays.asList gives a fixed-size
        // list backed by the array.
        RecyclerColor_Adapter sampleAdapter = new RecyclerColor_Adapter(this, Arrays.asList(colorNames));
        sampleAdapter.setOnItemClickListener(this);
        recColorSamples.setAdapter(sampleAdapter);
    }

    private void setClickListeners() {
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Called by all three colour rows with the tapped colour's position.
     */
    @Override
    public void onItemClick(int position, View view, String itemName, boolean select) {
        // Clears every mark and sets only the tapped one; tapping 2 among five colours gives
        // false, false, true, false, false.
        for (int i = 0; i < listclick.size(); i++) {
            listclick.set(i, i == position);
        }
        // The sample row is not refreshed, as its adapter was not given listclick.
        colorAdapter.notifyDataSetChanged();
        colorDoubleAdapter.notifyDataSetChanged();

        // tintImage draws into the bitmap it gets, so it gets a mutable copy of the photo.
        tinted = ColorPicker_Adapter.tintImage(photo.copy(Bitmap.Config.ARGB_8888, true), colors.get(position));
        // Because each tint starts from the original, a second pick replaces the first tint rather
        // than stacking on it.
        imgPhoto.setImageBitmap(tinted);
    }

    private void save() {
        // tinted stays null until the first tap, so saving first only shows a toast and keeps the
        // screen open.
        if (tinted == null) {
            Toast.makeText(this, "Pick a colour first.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The name comes from the current time in milliseconds, and the original file is left as
        // it was.
        File file = new File(new File(path).getParentFile(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether compress finishes or the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            tinted.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On failure the screen stays open and no result is set, so the caller sees nothing
            // new.
            e.printStackTrace();
            Toast.makeText(this, "Sorry something went wrong.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Registered only after a successful write; FileManager puts it at index 0, where the
        // caller looks for it.
        FileManager.getInstance().addPhoto(file);
        // This is the only path that sets RESULT_OK; leaving by back keeps the default result.
        setResult(RESULT_OK);
        finish();
    }
}
