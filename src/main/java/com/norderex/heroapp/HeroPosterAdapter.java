package com.norderex.heroapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.t;

import java.util.ArrayList;

/**
 * Each item is a single ImageView inflated from poster_layout, bound to the URL at the same index
 * in imageUrls.
 */
public class HeroPosterAdapter extends RecyclerView.Adapter<HeroPosterAdapter.PosterHolder> {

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
        // The activity must implement PosterCallback, or construction fails with a
        // ClassCastException.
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
        // Both callbacks run on every bind, including re-binds when a recycled holder scrolls back
        // into view, not only on a user choice.
        listener.onPositionSelected(position);
        listener.onPosterLoaded(holder.posterView);

        // Null or empty URLs skip loading entirely, so neither the bitmap callback nor the palette
        // step runs for them.
        if (!TextUtils.isEmpty(imageUrls.get(position))) {
            t.a(holder.itemView.getContext())
                    .a(imageUrls.get(position))
                    .a(holder.posterView, new com.a.a.e() {
                        @Override public void a() {
                            // The cast assumes the loaded drawable is a BitmapDrawable; only the
                            // null case is checked first.
                            if (holder.posterView.getDrawable() != null) {
                                Bitmap bitmap = ((BitmapDrawable) (holder.posterView.getDrawable())).getBitmap();
                                applyPaletteColor(bitmap);
                            }
                        }
                        @Override public void b() { }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    // Reports the first available swatch colour of the bitmap to the listener.
    void applyPaletteColor(Bitmap bitmap) {
        new android.support.v7.d.b.a_2(bitmap).a(new android.support.v7.d.b.c() {
            @Override public void a(android.support.v7.d.b palette) {
                android.support.v7.d.b.d primarySwatch = palette.a();
                android.support.v7.d.b.d secondarySwatch = palette.b();
                // If both swatches are null, no colour is reported at all.
                if (primarySwatch != null) {
                    listener.onSwatchColor(primarySwatch.a());
                } else if (secondarySwatch != null) {
                    listener.onSwatchColor(secondarySwatch.a());
                }
            }
        });
    }

    /**
     * Implemented by the activity passed to the constructor.
     */
    interface PosterCallback {
        void onPosterLoaded(ImageView posterView);
        void onSwatchColor(int color);
        void onPositionSelected(int i);
    }
}
