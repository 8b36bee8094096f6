/*
 * Lists colour strings as swatches, each made by tinting one asset image with that colour. Every
 * bind sizes the image to a tenth of the screen in each direction, decodes the asset again, tints
 * a mutable copy and forwards taps to the listener set through setOnItemClickListener.
 */
package com.selrator.windowcamera.wincamphotoandvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrator.windowcamera.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RecyclerColor_Adapter  extends RecyclerView.Adapter<RecyclerColor_Adapter.ViewHolderList1> {

    Context context;
    RecyclerViewItemClickListener listener=null;
    List<String> list = new ArrayList<>();

    public RecyclerColor_Adapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_colorrecycler, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width and height are taken separately, so a 1080 by 2340 pixel screen gives 108 by 234
        // pixels, not a square.
        params.width = metrics.widthPixels / 10;
        params.height = metrics.heightPixels / 10;
        holder.img_view.setLayoutParams(params);

        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null) {
                    // Reports the bind-time position with an empty name and select set to true.
                    listener.onItemClick(position,view,"",true);
                }
            }
        });

        // Tint a mutable copy of the base asset with this item's color
        try {
            // The asset is opened and decoded again on every bind; no decoded bitmap is kept
            // between binds.
            InputStream ims = context.getAssets().open("1_color-for-change.png");
            Bitmap bitmap =  BitmapFactory.decodeStream(ims);
            ims.close();
            // The decoded bitmap may be immutable while tintImage draws into its argument, so a
            // mutable ARGB_8888 copy is tinted instead.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Color.parseColor throws IllegalArgumentException for a string that is neither
            // #RRGGBB, #AARRGGBB nor a colour name it knows.
            holder.img_view.setImageBitmap(tintImage(copy, Color.parseColor(list.get(position))));

        } catch (IOException e) {
            // When the asset cannot be opened only the stack trace is printed, and this item's
            // image is not replaced.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener{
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

    public void setOnItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener)
    {
        listener=recyclerViewItemClickListener;
    }

    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        // The corner pixel is the multiplier, so the result depends on the asset's colour there as
        // well as on the given colour.
        int pixelColor = bitmap.getPixel(0,0);
        paint.setColorFilter(new LightingColorFilter(pixelColor, color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }
}
