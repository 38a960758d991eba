/*
 * Shows a list of Category items as cards in a RecyclerView, each with its name and a logo loaded
 * through Picasso. Creating a holder sizes the card from the screen width and caches its two
 * views. Binding fills those views and sets a click that opens HeroListActivity with the category
 * in a Bundle. The caller's list is stored as is and indexed directly by position.
 */
package com.norderex.heroapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * The caller's list; getItemCount and onBindViewHolder read it on every call.
     */
    ArrayList<Category> items;

    public CategoryAdapter(ArrayList<Category> items) {
        this.items = items;
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        CardView view = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card, parent, false);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Card width is half the screen width after taking off 20dp of margins. It comes from the
        // system display metrics, not the parent's size. For example, a 1080px screen at density 3
        // gives (1080 - 60) / 2 = 510px.
        int width = (int) (metrics.widthPixels - (20 * metrics.density)) / 2;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        // The views are looked up once here and kept in the holder, so binding does no
        // findViewById.
        CategoryAdapter.CategoryViewHolder holder = new CategoryAdapter.CategoryViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.home_image);
        holder.title = (TextView) view.findViewById(R.id.home_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.CategoryViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // position must be within items; getItemCount gives the RecyclerView that bound.
        final Category category = items.get(position);
        holder.title.setText(category.name);
        String imageUrl = category.logoUrl;
        // With an empty logo URL no load starts and the image view is cleared, so a recycled card
        // does not keep the previous category's logo.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context)
                    .load(category.logoUrl)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            holder.image.setImageDrawable(null);
        }
        // The listener is replaced on every bind, so a recycled card opens the category it shows
        // now. category is final so the inner class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HeroListActivity.class);
                Bundle b = new Bundle();
                // The key "category" must match what the receiving activity reads. Passing the
                // object works only because Category is Serializable.
                b.putSerializable("category", category);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the card's logo and title views, filled in by onCreateViewHolder.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
