/*
 * Shows one Hero, passed in the launching Intent, as a profile screen. onCreate reads the
 * serializable "hero" extra and builds a per-activity Picasso instance whose listener reports
 * failed loads. It then loads the watermark and banner images and fills each text section, hiding
 * any section whose value is empty. A successful banner load hands its bitmap to applyPalette,
 * which recolours the toolbar asynchronously. onCreateOptionsMenu hides actions the hero has no
 * data for, onOptionsItemSelected launches the matching screen or video and logs the click, and
 * onDestroy shuts down the Picasso instance built in onCreate.
 */
package com.norderex.heroapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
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

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class HeroActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Picasso.Listener {


    Toolbar toolbar;
    /**
     * Set once from the "hero" extra in onCreate and read by the image callbacks, the spoiler
     * listener and both menu methods, none of which check it for null.
     */
    Hero hero;
    /**
     * Toggle state of the spoilers section: false shows the prompt and the collapsed title, true
     * shows the joined spoiler text and the expanded title. Only the spoilers click listener flips
     * it.
     */
    boolean spoilersExpanded = false;
    ProgressBar progressBar;
    /**
     * Kept as fields rather than locals because the spoilers click listener rewrites both texts on
     * every tap.
     */
    TextView spoilersView, spoilersTitleView;
    Picasso.Builder picassoBuilder;
    Picasso.Listener picassoListener;
    /**
     * Built in onCreate from picassoBuilder so that its failures reach picassoListener; onDestroy
     * shuts it down, so no load may be started on it after that.
     */
    Picasso imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // The extra is read as a Serializable and cast, so the sender must put a Hero under
            // the key "hero".
            hero = (Hero) getIntent().getExtras().getSerializable("hero");
        }
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(hero.name);
        picassoBuilder = new Picasso.Builder(this);
        // Reports any request on imageLoader that fails. It logs the message and then sends a
        // custom event with the device info plus the URL, the hero name and the exception text,
        // with the exception message appended to the event name.
        picassoListener = new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, final Uri uri, Exception e) {
                Log.d("ERROR", "something went wrong!");
                // String.valueOf turns a null exception message into the text "null" before it is
                // logged.
                Log.d("ERROR", String.valueOf(e.getMessage()));
                HashMap fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
                fields.put("url", uri.toString());
                fields.put("character", hero.name);
                fields.put("exception", e.toString());
                NetworkUtils.logCustomEvent("picasso failure: " + e.getMessage(), fields);
            }
        };
        // The listener has to be on the builder before build(), because the built instance keeps
        // it for all of its requests.
        picassoBuilder.listener(picassoListener);
        imageLoader = picassoBuilder.build();
        // With a non-null root, inflate attaches hero_profile to the content frame and returns
        // that frame, so the lookups below search the whole attached profile.
        View mainContent = FrameLayout.inflate(HeroActivity.this, R.layout.hero_profile, (FrameLayout) findViewById(R.id.content));
        progressBar = (ProgressBar) mainContent.findViewById(R.id.hero_progressbar);
        ImageView watermarkView = (ImageView) mainContent.findViewById(R.id.hero_watermark);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screen width minus 60dp, in pixels
        final int width = (int)  (metrics.widthPixels - (60f * metrics.density));
        Log.d("TEST", "watermark: " + hero.watermark);
        // A null or empty watermark URL skips the load and is reported as "missing image url" with
        // type "watermark" instead.
        if (!TextUtils.isEmpty(hero.watermark)) {
            Log.d("TEST", "loading " + hero.watermark);
            // resize(width, 0) fixes the target width and lets Picasso derive the height from the
            // image's aspect ratio. For example, a 1080 px wide screen at density 3.0 gives 1080 -
            // 60 * 3.0 = 900 px.
            imageLoader.load(hero.watermark).resize(width, 0).into(watermarkView, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("TEST", "watermark loaded successfully");
                }

                @Override
                public void onError() {
                    Log.d("TEST", "watermark failed to load");
                    // Unlike the banner failure event, this one carries no "type" field, so the
                    // two are told apart only by their URL and by this branch.
                    HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
                    fields.put("url", hero.watermark);
                    fields.put("character", hero.name);
                    NetworkUtils.logCustomEvent("image load failed", fields);
                }
            });
        } else {
            HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
            fields.put("url", hero.watermark);
            fields.put("character", hero.name);
            fields.put("type", "watermark");
            NetworkUtils.logCustomEvent("missing image url", fields);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locks the drawer of the shared activity_main layout closed, so it can't be swiped open
        // on this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        final ImageView bannerView = (ImageView) findViewById(R.id.hero_banner);
        final TextView bannerPlaceholder = (TextView) findViewById(R.id.hero_banner_placeholder);

        // The progress bar belongs to the banner: every branch below (success, error, missing URL)
        // hides it, and nothing else does.
        if (!TextUtils.isEmpty(hero.bannerImage)) {
            // fit() waits for the banner view to be measured and then scales to its size, and
            // centerCrop() fills that size by cropping the overflow.
            imageLoader.load(hero.bannerImage).fit().centerCrop().into(bannerView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The cast relies on the loaded drawable being a BitmapDrawable. A
                            // null drawable skips the recolouring, but the progress bar is still
                            // hidden.
                            if (bannerView.getDrawable() != null) {
                                Bitmap bitmap = ((BitmapDrawable) bannerView.getDrawable()).getBitmap();
                                applyPalette(bitmap);
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On failure the banner is swapped for its placeholder text, the same
                            // state the else branch sets when there is no banner URL. The event is
                            // tagged type "banner".
                            progressBar.setVisibility(View.GONE);
                            bannerView.setVisibility(View.GONE);
                            bannerPlaceholder.setVisibility(View.VISIBLE);
                            HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
                            fields.put("url", hero.bannerImage);
                            fields.put("character", hero.name);
                            fields.put("type", "banner");
                            NetworkUtils.logCustomEvent("image load failed", fields);
                        }
                    }
            );
        } else {
            progressBar.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
            bannerPlaceholder.setVisibility(View.VISIBLE);
            HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
            fields.put("url", hero.bannerImage);
            fields.put("character", hero.name);
            fields.put("type", "banner");
            NetworkUtils.logCustomEvent("missing image url", fields);
        }
        // Each section below pairs a container with a text view. An empty value hides the whole
        // container, heading included; otherwise only the text is set and the container keeps its
        // layout visibility.
        ViewGroup realNameContainer = (ViewGroup) findViewById(R.id.hero_real_name_container);
        ViewGroup aliasesContainer = (ViewGroup) findViewById(R.id.hero_aliases_container);
        ViewGroup titlesContainer = (ViewGroup) findViewById(R.id.hero_titles_container);
        ViewGroup rankContainer = (ViewGroup) findViewById(R.id.hero_rank_container);
        ViewGroup birthplaceContainer = (ViewGroup) findViewById(R.id.hero_birthplace_container);
        ViewGroup specialtyContainer = (ViewGroup) findViewById(R.id.hero_specialty_container);
        ViewGroup morphContainer = (ViewGroup) findViewById(R.id.hero_morph_container);
        ViewGroup descriptionContainer = (ViewGroup) findViewById(R.id.hero_description_container);
        ViewGroup powersContainer = (ViewGroup) findViewById(R.id.hero_powers_container);
        ViewGroup weaponsContainer = (ViewGroup) findViewById(R.id.hero_weapons_container);
        ViewGroup affiliationsContainer = (ViewGroup) findViewById(R.id.hero_affiliations_container);
        ViewGroup locationContainer = (ViewGroup) findViewById(R.id.hero_location_container);
        ViewGroup enemiesContainer = (ViewGroup) findViewById(R.id.hero_enemies_container);
        ViewGroup alliesContainer = (ViewGroup) findViewById(R.id.hero_allies_container);
        ViewGroup firstSeenContainer = (ViewGroup) findViewById(R.id.hero_first_seen_container);
        ViewGroup essentialStoriesContainer = (ViewGroup) findViewById(R.id.hero_essential_stories_container);
        ViewGroup spoilersContainer = (ViewGroup) findViewById(R.id.hero_spoilers_container);

        TextView taglineView = (TextView) findViewById(R.id.hero_tagline);
        TextView realNameView = (TextView) findViewById(R.id.hero_real_name);
        TextView aliasesView = (TextView) findViewById(R.id.hero_aliases);
        TextView titlesView = (TextView) findViewById(R.id.hero_titles);
        TextView rankView = (TextView) findViewById(R.id.hero_rank);
        TextView birthplaceView = (TextView) findViewById(R.id.hero_birthplace);
        TextView specialtyView = (TextView) findViewById(R.id.hero_specialty);
        TextView morphView = (TextView) findViewById(R.id.hero_morph);
        TextView descriptionView = (TextView) findViewById(R.id.hero_description);
        TextView powersView = (TextView) findViewById(R.id.hero_powers);
        TextView weaponsView = (TextView) findViewById(R.id.hero_weapons);
        TextView affiliationsView = (TextView) findViewById(R.id.hero_affiliations);
        TextView locationView = (TextView) findViewById(R.id.hero_location);
        TextView enemiesView = (TextView) findViewById(R.id.hero_enemies);
        TextView alliesView = (TextView) findViewById(R.id.hero_allies);
        TextView attributionView = (TextView) findViewById(R.id.hero_attribution);
        TextView firstSeenView = (TextView) findViewById(R.id.hero_first_seen);
        TextView essentialStoriesView = (TextView) findViewById(R.id.hero_essential_stories);
        spoilersView = (TextView) findViewById(R.id.hero_spoilers);
        spoilersTitleView = (TextView) findViewById(R.id.hero_spoilers_title);
        // The tagline works the other way round: it is only made visible when it is non-empty, so
        // with no tagline it keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(hero.tagline)) {
            taglineView.setText(hero.tagline);
            taglineView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(hero.realName)) {
            realNameContainer.setVisibility(View.GONE);
        } else {
            realNameView.setText(hero.realName);
        }
        if (TextUtils.isEmpty(hero.aliases)) {
            aliasesContainer.setVisibility(View.GONE);
        } else {
            aliasesView.setText(hero.aliases);
        }
        if (TextUtils.isEmpty(hero.titles)) {
            titlesContainer.setVisibility(View.GONE);
        } else {
            titlesView.setText(hero.titles);
        }
        if (TextUtils.isEmpty(hero.rank)) {
            rankContainer.setVisibility(View.GONE);
        } else {
            rankView.setText(hero.rank);
        }
        if (TextUtils.isEmpty(hero.birthplace)) {
            birthplaceContainer.setVisibility(View.GONE);
        } else {
            birthplaceView.setText(hero.birthplace);
        }
        if (TextUtils.isEmpty(hero.specialty)) {
            specialtyContainer.setVisibility(View.GONE);
        } else {
            specialtyView.setText(hero.specialty);
        }
        if (TextUtils.isEmpty(hero.morph)) {
            morphContainer.setVisibility(View.GONE);
        } else {
            morphView.setText(hero.morph);
        }
        if (TextUtils.isEmpty(hero.description)) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            descriptionView.setText(hero.description);
        }
        // Each spoiler becomes one line from the R.string.event template. A null or empty list
        // hides the section and registers no click listener.
        if (hero.spoilers != null && hero.spoilers.size() > 0) {
            final StringBuilder spoilers = new StringBuilder();
            for (String spoiler : hero.spoilers) {
                spoilers.append(getResources().getString(R.string.event, spoiler));
                spoilers.append("\n");
            }
            // The text is built once here, so the listener always shows the spoilers as they were
            // in onCreate.
            final String spoilerText = spoilers.toString();
            // Each tap on the container switches between the prompt with the collapsed title and
            // the full spoiler text with the expanded title.
            spoilersContainer.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         if (spoilersExpanded) {
                                                             spoilersView.setText(getResources().getString(R.string.spoilers_prompt));
                                                             spoilersTitleView.setText(getResources().getString(R.string.spoilers_title));
                                                             spoilersExpanded = false;
                                                         } else {
                                                             spoilersView.setText(spoilerText);
                                                             spoilersTitleView.setText(getResources().getString(R.string.spoilers_title_expanded));
                                                             spoilersExpanded = true;
                                                         }
                                                     }
                                                 }
            );
        } else {
            spoilersContainer.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(hero.powers)) {
            powersContainer.setVisibility(View.GONE);
        } else {
            powersView.setText(hero.powers);
        }
        if (TextUtils.isEmpty(hero.weapons)) {
            weaponsContainer.setVisibility(View.GONE);
        } else {
            weaponsView.setText(hero.weapons);
        }
        if (TextUtils.isEmpty(hero.affiliations)) {
            affiliationsContainer.setVisibility(View.GONE);
        } else {
            affiliationsView.setText(hero.affiliations);
        }
        if (TextUtils.isEmpty(hero.location)) {
            locationContainer.setVisibility(View.GONE);
        } else {
            locationView.setText(hero.location);
        }
        if (TextUtils.isEmpty(hero.enemies)) {
            enemiesContainer.setVisibility(View.GONE);
        } else {
            enemiesView.setText(hero.enemies);
        }
        if (TextUtils.isEmpty(hero.allies)) {
            alliesContainer.setVisibility(View.GONE);
        } else {
            alliesView.setText(hero.allies);
        }
        if (TextUtils.isEmpty(hero.firstSeen)) {
            firstSeenContainer.setVisibility(View.GONE);
        } else {
            firstSeenView.setText(hero.firstSeen);
        }
        // Stories show only when the first arc has a non-empty title. After that, every arc is
        // appended, even one whose own title is empty, each as a line from the R.string.story
        // template with its title and description.
        if (hero.storyArcs != null && hero.storyArcs.size() > 0 && !TextUtils.isEmpty(hero.storyArcs.get(0).title)) {
            StringBuilder arcs = new StringBuilder();
            for (StoryArc arc : hero.storyArcs) {
                arcs.append(getString(R.string.story, arc.title, arc.description) + "\n");
            }
            essentialStoriesView.setText(arcs.toString());
        } else {
            essentialStoriesContainer.setVisibility(View.GONE);
        }
        // hero.publisher.heroName fills two of the template's arguments, so publisher must be
        // non-null for every hero shown here.
        attributionView.setText(getString(R.string.attribution, hero.name, hero.publisher.heroName, hero.publisher.heroName));

        // When getInstance() returns null the event is dropped and only a debug line is logged, so
        // the screen still works.
        if (Answers.getInstance() != null) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName(hero.name)
                    .putContentType("Character"));
        } else {
            Log.d("TEST", "Must Initialize Fabric before using singleton");
        }
    }

    /**
     * Called from the banner's success callback. Palette generation runs off the main thread, and
     * the listener colours the toolbar with the vibrant swatch, falling back to the muted one;
     * with neither, the toolbar keeps its current colour.
     */
    void applyPalette(Bitmap bitmap) {
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
                          @Override
                          public void onGenerated(Palette palette) {
                              Palette.Swatch primary = palette.getVibrantSwatch();
                              Palette.Swatch primaryDark = palette.getMutedSwatch();
                              if (primary != null) {
                                  toolbar.setBackgroundColor(primary.getRgb());
                              } else if (primaryDark != null) {
                                  toolbar.setBackgroundColor(primaryDark.getRgb());
                              }
                          }
                      }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hero_menu, menu);
        // Each action is hidden when its data is missing, which is what lets onOptionsItemSelected
        // use that data unchecked. Trivia needs at least one movie appearance, video a non-empty
        // URL, and gallery a non-empty first image.
        MenuItem triviaItem = menu.findItem(R.id.action_movie_trivia);
        MenuItem videoItem = menu.findItem(R.id.action_play_video);
        MenuItem galleryItem = menu.findItem(R.id.action_show_gallery);
        if (hero.movieAppearance == null || hero.movieAppearance.movieAppearances == null || hero.movieAppearance.movieAppearances.length <= 0) {
            triviaItem.setVisible(false);
        }
        if (TextUtils.isEmpty(hero.video)) {
            videoItem.setVisible(false);
        }
        if (hero.images == null || hero.images.size() <= 0 || TextUtils.isEmpty(hero.images.get(0))) {
            galleryItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each matching action starts its target and then logs a custom event with the hero name.
        // The item always falls through to super, whose result is returned.
        int id = item.getItemId();
        if (id == R.id.action_movie_trivia) {
            // The trivia and gallery screens receive the whole Hero in a Bundle under "hero", the
            // same key this activity reads in onCreate.
            Intent i = new Intent(this, InTheMoviesActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("hero", hero);
            i.putExtras(b);
            startActivity(i);
            HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
            fields.put("character", hero.name);
            NetworkUtils.logCustomEvent("trivia clicked", fields);
        }
        if (id == R.id.action_play_video) {
            // The video URL goes to whichever app handles ACTION_VIEW for it; startActivity throws
            // if no app can.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hero.video));
            startActivity(i);
            HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
            fields.put("character", hero.name);
            NetworkUtils.logCustomEvent("video clicked", fields);
        }
        if (id == R.id.action_show_gallery) {
            Intent i = new Intent(this, HeroImageGallery.class);
            Bundle b = new Bundle();
            b.putSerializable("hero", hero);
            i.putExtras(b);
            startActivity(i);
            HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
            fields.put("character", hero.name);
            NetworkUtils.logCustomEvent("gallery clicked", fields);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the per-activity Picasso instance built in onCreate. The image callbacks
        // registered there should not run after this.
        imageLoader.shutdown();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves any drawer item unselected; the drawer is also locked closed in
        // onCreate.
        return false;
    }

    /**
     * The activity's own Picasso.Listener callback. It reports failures with the same event as the
     * listener built in onCreate, and also prints the stack trace and the exception text.
     */
    @Override
    public void onImageLoadFailed(Picasso picasso, final Uri uri, Exception e) {
        Log.d("ERROR", "something went wrong!");
        Log.d("ERROR", String.valueOf(e.getMessage()));
        e.printStackTrace();
        Log.d("ERROR", e.toString());
        HashMap fields = NetworkUtils.collectDeviceInfo(HeroActivity.this);
        fields.put("url", uri.toString());
        fields.put("character", hero.name);
        fields.put("exception", e.toString());
        NetworkUtils.logCustomEvent("picasso failure: " + e.getMessage(), fields);
    }
}
