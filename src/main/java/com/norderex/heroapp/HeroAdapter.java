/*
 * Shows heroes as cards three across, each with a name and a thumbnail loaded through Picasso, and
 * opens HeroActivity with the tapped hero. The image comes from thumbImage, otherwise from
 * imageLink's url, otherwise the view is cleared. Both a failed thumbnail load and a hero with
 * neither source are logged through NetworkUtils with device info, URL, name and type.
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
import java.util.HashMap;

public class HeroAdapter extends RecyclerView.Adapter<HeroAdapter.HeroViewHolder> {

    ArrayList<Hero> heroes;

    public HeroAdapter(ArrayList<Hero> heroes) {
        this.heroes = heroes;
    }

    @Override
    public HeroAdapter.HeroViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        CardView view = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hero_card, parent, false);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Same sizing as the gallery cards: screen width minus 30dp, divided by three. For
        // example, a 1080px screen at density 3 gives 330px.
        int width = (int) (metrics.widthPixels - (30 * metrics.density)) / 3;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        HeroAdapter.HeroViewHolder holder = new HeroAdapter.HeroViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.hero_image);
        holder.name = (TextView) view.findViewById(R.id.hero_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(final HeroAdapter.HeroViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final Hero hero = heroes.get(position);
        holder.name.setText(heroes.get(position).name);
        // A non-empty thumbImage always wins. imageLink is tried only when thumbImage is empty,
        // and failures on that path are not logged.
        if (!TextUtils.isEmpty(hero.thumbImage)) {
            String url = hero.thumbImage;
            Picasso.with(context)
                    .load(url)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // The event carries device info plus the URL, hero name and the fixed
                            // type "thumbnail".
                            HashMap<String, Object> params = NetworkUtils.collectDeviceInfo(context);
                            params.put("url", hero.thumbImage);
                            params.put("character", hero.name);
                            params.put("type", "thumbnail");
                            NetworkUtils.logCustomEvent("image load failed", params);
                        }
                    });
        } else if (hero.imageLink != null) {
            String url = hero.imageLink.url;
            Picasso.with(context)
                    .load(url)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            // Clearing the drawable keeps a recycled card from showing another hero's picture. The
            // logged url is thumbImage, which is null or empty on this path.
            holder.image.setImageDrawable(null);
            HashMap<String, Object> params = NetworkUtils.collectDeviceInfo(context);
            params.put("url", hero.thumbImage);
            params.put("character", hero.name);
            params.put("type", "thumbnail");
            NetworkUtils.logCustomEvent("missing image url", params);
        }
        // The whole Hero, nested lists included, goes into the Bundle under "hero" because it is
        // Serializable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HeroActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("hero", hero);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return heroes.size();
    }

    /**
     * Holds the thumbnail and name views found in onCreateViewHolder.
     */
    public static class HeroViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;

        public HeroViewHolder(View itemView) {
            super(itemView);
        }
    }
}
