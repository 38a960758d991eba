/*
 * Shows a list of image URLs as cards three across, each with a spinner while its image loads and
 * an error label when the URL is empty or the load fails. The first onCreateViewHolder builds one
 * Picasso instance whose failure listener logs device info, the URL and the hero's name through
 * NetworkUtils, and later cells reuse it. A cell becomes clickable only after its image loads. A
 * click opens PosterActivity with the URL, hero, position and the fromMovies flag.
 */
package com.norderex.heroapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    ArrayList<String> images;
    Hero hero;
    AppCompatActivity activity;
    Picasso.Listener listener;
    Picasso.Builder picassoBuilder;
    /**
     * Null until the first holder is created, then shared by every bind.
     */
    Picasso imageLoader;
    /**
     * Only passed on to PosterActivity, which uses it to page through the hero's movie images
     * instead of its main images.
     */
    boolean fromMovies;

    public GalleryAdapter(ArrayList<String> images, AppCompatActivity activity, Hero hero, boolean fromMovies) {
        this.images = images;
        this.activity = activity;
        this.hero = hero;
        this.fromMovies = fromMovies;
    }

    @Override
    public GalleryAdapter.GalleryViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final CardView view = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_card, parent, false);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Width is the screen width minus 30dp of margins, split three ways. For example, a 1080px
        // screen at density 3 gives (1080 - 90) / 3 = 330px.
        int width = (int) (metrics.widthPixels - (30 * metrics.density)) / 3;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        GalleryAdapter.GalleryViewHolder holder = new GalleryAdapter.GalleryViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.gallery_image);
        holder.spinner = (ProgressBar) view.findViewById(R.id.gallery_spinner);
        holder.errorText = (TextView) view.findViewById(R.id.gallery_error);

        // One loader serves every cell. HeroImageGallery shuts it down when it is destroyed.
        if (imageLoader == null) {
            picassoBuilder = new Picasso.Builder(view.getContext());
            // The listener captures the card view that was being created when the loader was
            // built, so failure logs for every cell use that view's context. String.valueOf turns
            // a null exception message into the text "null" instead of throwing.
            listener = new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    Log.d("ERROR", "something went wrong!");
                    Log.d("ERROR", String.valueOf(e.getMessage()));
                    HashMap<String, Object> params = NetworkUtils.collectDeviceInfo(view.getContext());
                    params.put("url", uri.toString());
                    params.put("character", hero.name);
                    params.put("exception", e.toString());
                    NetworkUtils.logCustomEvent("picasso failure: " + e.getMessage(), params);
                }
            };
            picassoBuilder.listener(listener);
            imageLoader = picassoBuilder.build();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final GalleryAdapter.GalleryViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // A recycled cell starts over: no error text, a spinner and no click of its former image.
        holder.errorText.setVisibility(View.GONE);
        holder.spinner.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(null);
        // An empty or null URL skips loading and goes straight to the error state.
        if (!TextUtils.isEmpty(images.get(position))) {
            imageLoader
                    .load(images.get(position))
                    .fit()
                    .centerCrop()
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.spinner.setVisibility(View.GONE);
                            // The click is set only on success. A cell that is still loading or
                            // has failed opens nothing, because the bind above cleared its
                            // listener.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, PosterActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("image", images.get(position));
                                    b.putString("name", hero.name);
                                    // index becomes the page PosterActivity's pager starts on.
                                    b.putInt("index", position);
                                    b.putSerializable("hero", hero);
                                    b.putBoolean("fromMovies", fromMovies);
                                    intent.putExtras(b);
                                    context.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            holder.errorText.setVisibility(View.VISIBLE);
                            holder.spinner.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Same end state as a failed load: the error label is shown and the spinner is hidden.
            holder.errorText.setVisibility(View.VISIBLE);
            holder.spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the image, spinner and error label so binding can toggle them without lookups.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ProgressBar spinner;
        TextView errorText;

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
