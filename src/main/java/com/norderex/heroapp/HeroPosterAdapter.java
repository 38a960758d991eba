/*
 * Feeds a RecyclerView with one ImageView per image URL, loading each with Picasso and reporting
 * events to the hosting activity through PosterCallback. On each bind it reports the position and
 * the view, then starts the load; when a bitmap arrives it goes to Palette, whose chosen colour is
 * sent back to the same callback. The adapter keeps the caller's list itself, so getItemCount
 * follows that list's current size.
 */
package com.norderex.heroapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HeroPosterAdapter extends RecyclerView.Adapter<HeroPosterAdapter.PosterHolder> {

    /**
     * Wraps the inflated poster, which must itself be an ImageView because onCreateViewHolder
     * casts the root of poster_layout.
     */
    public class PosterHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;

        public PosterHolder(ImageView itemView) {
            super(itemView);
            posterView = itemView;
        }
    }

    ArrayList<String> imageUrls;
    PosterCallback listener;
    boolean showCaptions;

    public HeroPosterAdapter(ArrayList imageUrls, Activity activity, boolean showCaptions) {
        this.imageUrls = imageUrls;
        // The activity must implement PosterCallback, or this cast throws ClassCastException when
        // the adapter is built.
        listener = (PosterCallback) activity;
        this.showCaptions = showCaptions;
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView posterView = (ImageView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.poster_layout, parent, false);
        return new PosterHolder(posterView);
    }

    @Override
    public void onBindViewHolder(final PosterHolder holder, final int position) {
        // Both callbacks fire on every bind, including rebinds of recycled holders, and before the
        // image has loaded.
        listener.onPositionSelected(position);
        listener.onPosterLoaded(holder.posterView);

        // Null or empty URLs skip loading, so no palette colour is reported for that position.
        if (!TextUtils.isEmpty(imageUrls.get(position))) {
            Picasso.with(holder.itemView.getContext())
                    .load(imageUrls.get(position))
                    .into(holder.posterView, new Callback() {
                        @Override public void onSuccess() {
                            // The bitmap is read back from the view rather than taken from
                            // Picasso, and only when a drawable was actually set.
                            if (holder.posterView.getDrawable() != null) {
                                Bitmap bitmap = ((BitmapDrawable) holder.posterView.getDrawable()).getBitmap();
                                applyPaletteColor(bitmap);
                            }
                        }
                        @Override public void onError() { }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    // Reports the first available swatch colour of the bitmap to the listener.
    void applyPaletteColor(Bitmap bitmap) {
        // Palette works in the background, so onSwatchColor arrives after the bind has returned
        // and may come after calls made by later binds.
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override public void onGenerated(Palette palette) {
                Palette.Swatch primarySwatch = palette.getVibrantSwatch();
                Palette.Swatch secondarySwatch = palette.getMutedSwatch();
                // Vibrant is preferred over muted; when neither swatch exists the listener
                // receives no colour at all.
                if (primarySwatch != null) {
                    listener.onSwatchColor(primarySwatch.getRgb());
                } else if (secondarySwatch != null) {
                    listener.onSwatchColor(secondarySwatch.getRgb());
                }
            }
        });
    }

    interface PosterCallback {
        void onPosterLoaded(ImageView posterView);
        void onSwatchColor(int color);
        void onPositionSelected(int position);
    }
}
