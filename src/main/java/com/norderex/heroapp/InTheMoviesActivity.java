/*
 * Shows a movie trivia screen for one Hero received through the launching intent. onCreate
 * inflates the trivia layout into the main layout, loads a watermark and a banner image with a
 * Picasso instance built for this activity, and fills or hides each trivia section from
 * hero.movieAppearance. A banner that loads is passed to applyPalette, which recolors the toolbar
 * in the background. The options menu shows only the actions the hero data can back, and choosing
 * one opens a video viewer or the image gallery. Image failures, missing URLs and menu clicks are
 * reported through NetworkUtils.logCustomEvent, together with device info from
 * NetworkUtils.collectDeviceInfo.
 */
package com.norderex.heroapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class InTheMoviesActivity extends
    AppCompatActivity
	implements
		NavigationView.OnNavigationItemSelectedListener,
        Picasso.Listener {

    /**
     * Set once in onCreate from the "hero" serializable extra, then read by the image callbacks,
     * the menu code and every event that is logged.
     */
    Hero hero;
    Picasso.Builder picassoBuilder;
    Picasso imageLoader;
    ProgressBar progressBar;
    Picasso.Listener errorListener;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, hero stays null, and every later step dereferences it, so the caller
        // must pass a Hero under the "hero" key.
        if(this.getIntent().getExtras() != null) {
        	hero = (Hero) this.getIntent().getExtras().getSerializable("hero");
        }
        
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // The title comes from hero.name alone. It is set after the toolbar has been passed to
        // setSupportActionBar(), so it follows that call.
        setTitle(hero.name);
        
        // Builds a separate Picasso instance instead of the shared one, so that errorListener
        // receives this screen's load failures. onDestroy shuts this instance down.
        picassoBuilder = new Picasso.Builder(InTheMoviesActivity.this);
        // Logs each failed request with its URI, the hero's name and the exception text. hero is
        // read when the failure happens, which is after onCreate has set it.
        errorListener = new Picasso.Listener() {

            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                Log.d("ERROR", "something went wrong!");
                Log.d("ERROR", String.valueOf(exception.getMessage()));

                HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(InTheMoviesActivity.this);
                data.put("url", uri.toString());
                data.put("character", hero.name);
                data.put("exception", exception.toString());
                NetworkUtils.logCustomEvent("picasso failure: " + exception.getMessage(), data);
            }
        };
        picassoBuilder.listener(errorListener);

        imageLoader = picassoBuilder.build();

        FrameLayout contentFrame = (FrameLayout)findViewById(R.id.content);
        // With a non-null root, inflate attaches activity_trivia to contentFrame and returns
        // contentFrame itself. That is why the activity-level findViewById calls further down also
        // find the trivia views.
        View triviaLayout = FrameLayout.inflate(this, R.layout.activity_trivia, contentFrame);

        progressBar = (ProgressBar) triviaLayout.findViewById(R.id.trivia_progressbar);

        final ImageView watermarkImageView = (ImageView) triviaLayout.findViewById(R.id.trivia_watermark);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Adds 30dp of horizontal padding on each side, converted to pixels. At density 2.0 each
        // side is 60px.
        float paddingLeft = 30 * metrics.density;
        float paddingRight = 30 * metrics.density;

        // Sets the target watermark width. For example, widthPixels 1080 at density 2.0 gives 1080
        // - (60 + 60) = 960px.
        int width = (int)(metrics.widthPixels - (paddingLeft + paddingRight));
        
        Log.d("TEST", "watermark: " + hero.watermark);
        if (!TextUtils.isEmpty(hero.watermark)) {
            Log.d("TEST", "loading " + hero.watermark);

            // A height of 0 in resize tells Picasso to scale the height so the aspect ratio is
            // kept at the given width.
            imageLoader
                    .load(hero.watermark)
                    .resize(width, 0)
                    .into(watermarkImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d("TEST", "watermark loaded successfully");
                        }

                        @Override
                        public void onError() {
                            Log.d("TEST", "watermark failed to load");

                            HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(InTheMoviesActivity.this);
                            data.put("url", hero.watermark);
                            data.put("character", hero.name);
                            NetworkUtils.logCustomEvent("image load failed", data);
                        }
                    });
        }
        else {
            HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
            data.put("url", hero.watermark);
            data.put("character", hero.name);
            data.put("type", "watermark");
            NetworkUtils.logCustomEvent("missing image url", data);
        }
        
        final ImageView banner = (ImageView) findViewById(R.id.trivia_banner);
        final TextView bannerPlaceholder = (TextView) findViewById(R.id.trivia_banner_placeholder);

        // The banner URL is taken from movieAppearance only. The progress bar is hidden on every
        // outcome: when the load succeeds, when it fails, and when it never starts.
        if (hero.movieAppearance != null && !TextUtils.isEmpty(hero.movieAppearance.bannerImage)) {
            final String url = hero.movieAppearance.bannerImage;

            // fit() defers the request until the ImageView has been measured, then resizes the
            // image to the view's bounds.
            imageLoader
                    .load(url)
                    .fit()
                    .into(banner, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The cast assumes Picasso set a BitmapDrawable. When there is no
                            // drawable, the palette step is skipped and the toolbar keeps its
                            // current color.
                            if (banner.getDrawable() != null) {
                                Bitmap bitmap = ((BitmapDrawable) banner.getDrawable()).getBitmap();
                                applyPalette(bitmap);
                            }

                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On failure the banner is replaced by the text placeholder, so no
                            // empty image area is left on screen.
                            progressBar.setVisibility(View.GONE);
                            banner.setVisibility(View.GONE);
                            bannerPlaceholder.setVisibility(View.VISIBLE);

                            HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(InTheMoviesActivity.this);
                            data.put("url", url);
                            data.put("character", hero.name);
                            data.put("type", "banner");
                            NetworkUtils.logCustomEvent("image load failed", data);
                        }
                    });


        }
        else {
        	progressBar.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            bannerPlaceholder.setVisibility(View.VISIBLE);

            HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
            data.put("url", hero.bannerImage);
            data.put("character", hero.name);
            data.put("type", "banner");
            NetworkUtils.logCustomEvent("missing image url", data);
        }

        ViewGroup descriptionContainer = (ViewGroup) findViewById(R.id.trivia_description_container);
        ViewGroup alterationsContainer = (ViewGroup) findViewById(R.id.trivia_alterations_container);
        ViewGroup movieAppearancesContainer = (ViewGroup) findViewById(R.id.trivia_movie_appearances_container);
        ViewGroup importantEventsContainer = (ViewGroup) findViewById(R.id.trivia_important_events_container);
        ViewGroup otherAppearancesContainer = (ViewGroup) findViewById(R.id.trivia_other_appearances_container);
        ViewGroup playedByContainer = (ViewGroup) findViewById(R.id.trivia_played_by_container);

        TextView tagline = (TextView)findViewById(R.id.trivia_tagline);
        TextView description = (TextView)findViewById(R.id.trivia_description);
        TextView alterations = (TextView)findViewById(R.id.trivia_alterations);
        TextView movieAppearances = (TextView)findViewById(R.id.trivia_movie_appearances);
        TextView importantEvents = (TextView) findViewById(R.id.trivia_important_events);
        TextView otherAppearances = (TextView) findViewById(R.id.trivia_other_appearances);
        TextView playedBy = (TextView)findViewById(R.id.trivia_played_by);
        TextView attribution = (TextView) findViewById(R.id.hero_attribution);

        // Without movieAppearance none of the sections below are touched, so the layout's own text
        // and visibility remain.
        if (hero.movieAppearance != null) {
            HeroDetails details = hero.movieAppearance;

            // Only the tagline is ever made visible here. Each of the other sections only has its
            // container hidden when its data is empty; otherwise it keeps the visibility set in
            // the layout.
            if (TextUtils.isEmpty(details.tagline)) {
                tagline.setVisibility(View.GONE);
            } else {
                tagline.setVisibility(View.VISIBLE);
                tagline.setText(details.tagline);
            }
            if (TextUtils.isEmpty(details.playedBy)) {
                playedByContainer.setVisibility(View.GONE);
            } else {
                playedBy.setText(details.playedBy);
            }

            if (TextUtils.isEmpty(details.description)) {
                descriptionContainer.setVisibility(View.GONE);
            } else {
                description.setText(details.description);
            }

            if (TextUtils.isEmpty(details.alterations)) {
                alterationsContainer.setVisibility(View.GONE);
            } else {
                alterations.setText(details.alterations);
            }

            // Puts each appearance on its own line, with a trailing newline after the last one as
            // well.
            if (details.movieAppearances != null && details.movieAppearances.length >= 1) {
                StringBuilder appearanceBuilder = new StringBuilder();

                for (String appearance : details.movieAppearances) {
                    appearanceBuilder.append(appearance);
                    appearanceBuilder.append("\n");
                }

                movieAppearances.setText(appearanceBuilder.toString());
            } else {
                movieAppearancesContainer.setVisibility(View.GONE);
            }

            // importantEvents is a list of event groups, matched by index to movieAppearances for
            // their headings. Example: appearances [A, B] and groups [[x, y], [z]] produce A, x,
            // y, a blank line, B, z, a blank line, where each event is formatted through
            // R.string.event.
            if (details.importantEvents != null && details.importantEvents.length >= 1) {
                StringBuilder importantEventsBuilder = new StringBuilder();

                for (int i = 0; i < details.importantEvents.length; i++) {
                    String[] events = details.importantEvents[i];
                    StringBuilder eventBuilder = new StringBuilder();
                    for (String event : events) {
                        eventBuilder.append(getString(R.string.event, event));
                        eventBuilder.append("\n");
                    }

                    // A group past the last appearance is printed without a heading.
                    if (details.movieAppearances != null && i < details.movieAppearances.length) {
                        importantEventsBuilder.append(details.movieAppearances[i]);
                        importantEventsBuilder.append("\n");
                    }
                    importantEventsBuilder.append(eventBuilder.toString());
                    importantEventsBuilder.append("\n");
                }
                importantEvents.setText(importantEventsBuilder.toString());
            } else {
                importantEventsContainer.setVisibility(View.GONE);
            }
            
            if (details.otherAppearances == null || details.otherAppearances.length < 1) {
            	otherAppearancesContainer.setVisibility(View.GONE);
            }
            
            // This reads hero.publisher.heroName, so publisher must be non-null whenever
            // movieAppearance is. The same name fills two format arguments.
            attribution.setText(getString(R.string.attribution, hero.name, hero.publisher.heroName, hero.publisher.heroName));
        }
    }

    /**
     * Extracts colors from the banner bitmap as a background task, then sets the toolbar
     * background inside the listener. The vibrant swatch is used first and the muted swatch as a
     * fallback; when neither exists, the color does not change.
     */
    void applyPalette(Bitmap bitmap) {
        new Palette.Builder(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                        Palette.Swatch mutedSwatch = palette.getMutedSwatch();

                        if (vibrantSwatch != null) {
                            toolbar.setBackgroundColor(vibrantSwatch.getRgb());
                        } else if (mutedSwatch != null) {
                            toolbar.setBackgroundColor(mutedSwatch.getRgb());
                        }
                    }
                });
    }

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        Log.d("ERROR", "something went wrong!");
        Log.d("ERROR", String.valueOf(exception.getMessage()));
        exception.printStackTrace();

        Log.d("ERROR", exception.toString());
        HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
        data.put("url", uri.toString());
        data.put("character", hero.name);
        data.put("exception", exception.toString());
        NetworkUtils.logCustomEvent("picasso failure: " + exception.getMessage(), data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down the Picasso instance built in onCreate, which is used by this activity alone.
        imageLoader.shutdown();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the navigation item selection unhandled.
        return false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hero_menu, menu);
        MenuItem triviaItem = menu.findItem(R.id.action_movie_trivia);
        MenuItem playVideoItem = menu.findItem(R.id.action_play_video);
        MenuItem showGalleryItem = menu.findItem(R.id.action_show_gallery);
        
        // The trivia action is always hidden on this screen.
        triviaItem.setVisible(false);
        
        if (hero.movieAppearance == null || TextUtils.isEmpty(hero.movieAppearance.video)) {
        	playVideoItem.setVisible(false);
        }
        
        // The gallery entry needs at least one image and a non-empty first entry. The checks are
        // ordered so that a null movieAppearance or a null images list stops the evaluation before
        // size() or get(0) is called.
        if (hero.movieAppearance == null || hero.movieAppearance.images == null || hero.movieAppearance.images.size() <= 0 || TextUtils.isEmpty(hero.movieAppearance.images.get(0))) {
        	showGalleryItem.setVisible(false);
        }
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
        int id = item.getItemId();
        
        if (id == R.id.action_play_video) {
        	// Opens the video URL with ACTION_VIEW, so any installed app that handles that URL can
        	// play it. onCreateOptionsMenu shows this item only when the URL is non-empty.
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hero.movieAppearance.video)));

            HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
            data.put("character", hero.name);
            NetworkUtils.logCustomEvent("video clicked", data);
        }
        
        // Passes the whole Hero to the gallery under the same "hero" key this screen reads, along
        // with fromMovies set to true.
        if (id == R.id.action_show_gallery) {
            Intent intent = new Intent(this, HeroImageGallery.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("hero", hero);
            bundle.putBoolean("fromMovies", true);
            intent.putExtras(bundle);

            startActivity(intent);

            HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
            data.put("character", hero.name);
            NetworkUtils.logCustomEvent("gallery clicked", data);
        }
        
    	
    	// Both handled items still fall through to the superclass, so the return value for every
    	// item comes from AppCompatActivity.
    	return super.onOptionsItemSelected(item);
    }
}
