/*
 * Backs a RecyclerView of int colour swatches, pairing each colour with a selected flag at the
 * same index in a second list. Binding paints the swatch and picks a 30dp size with a small bottom
 * margin for selected entries, or 35dp with a negative top margin otherwise. Taps go to the
 * registered OnThumbItemClickListener.
 */
package com.selrator.windowcamera.wincamphotoandvideo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrator.windowcamera.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker_Adapter extends RecyclerView.Adapter<ColorPicker_Adapter.ViewHolderList1> {

    Context context;
    OnThumbItemClickListener listener = null;
    List<Integer> list = new ArrayList<>();
    /**
     * Read only in onBindViewHolder; if it is shorter than list, binding throws
     * IndexOutOfBoundsException.
     */
    List<Boolean> listclick = new ArrayList<>();

    public ColorPicker_Adapter(Context context, List<Integer> list, List<Boolean> listclick) {
        this.context = context;
        this.list = list;
        this.listclick = listclick;

    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_colorrecycler, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

        // setColor replaces the fill of the layout's background, which must be a GradientDrawable
        // for the cast to succeed.
        GradientDrawable drawable = (GradientDrawable) holder.img_view.getBackground();
        drawable.setColor(list.get(position));

        // Selected items are drawn smaller than unselected ones
        if (listclick.get(position)) {

            float pxs = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30, dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) pxs, (int) pxs);
            // These margins are raw pixels, not dp, so their visual size varies with screen
            // density.
            params.setMargins(5, 0, 5, 5);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.img_view.setLayoutParams(params);
        } else {
            // On a 2.0 density screen this is 70 pixels, against 60 for a selected swatch.
            float pxs = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 35, dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) pxs, (int) pxs);
            params.setMargins(5, -5, 5, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.img_view.setLayoutParams(params);
        }

        // The handler keeps the position from this bind until the holder is rebound.
        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    // select is passed as true for every tap, whatever the item's flag in
                    // listclick is.
                    listener.onItemClick(position, view, "", true);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_view;

        public ViewHolderList1(View itemView) {
            super(itemView);
            img_view = itemView.findViewById(R.id.color_Iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns callbacks
     * off.
     */
    public void setOnItemClickListener(OnThumbItemClickListener recyclerViewItemClickListener) {
        listener = recyclerViewItemClickListener;
    }

    /**
     * Draws into the bitmap it is given and returns it, so callers pass a mutable bitmap; Canvas
     * rejects immutable ones.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        int pixelColor = bitmap.getPixel(0, 0);
        // With the corner pixel as multiplier and color as the added term, a channel pair of 255
        // and 0 leaves that source channel unchanged.
        paint.setColorFilter(new LightingColorFilter(pixelColor, color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }
}
