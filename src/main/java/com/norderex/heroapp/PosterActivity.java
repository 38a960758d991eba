/*
 * Full-screen pager over a hero's images. It reads the start index, name, hero and fromMovies flag
 * from the Intent, then pages through either the hero's movie images or its main images in a
 * horizontal RecyclerView that snaps one image at a time. When scrolling stops, it records the
 * snapped position and image and tints the toolbar from that image's Palette. HeroPosterAdapter
 * can also set the same state through the PosterCallback methods. The download menu item saves the
 * shown image to the media store, after a permission flow that keeps a per-permission flag in
 * SharedPreferences.
 */
package com.norderex.heroapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class PosterActivity extends AppCompatActivity implements HeroPosterAdapter.PosterCallback {
    /**
     * Used as the screen title and as the prefix of saved image titles.
     */
    String name;
    int index;
    /**
     * Starts as index, then follows scroll stops and onPositionSelected. saveImage uses it for the
     * title, the log and the URL lookup.
     */
    int currentPosition;
    ArrayList<String> images;
    RecyclerView imageRecycler;
    Toolbar toolbar;
    Hero hero;
    /**
     * The ImageView now on screen, whose drawable saveImage writes out. It must be set, by a
     * scroll stop or onPosterLoaded, before saveImage runs.
     */
    ImageView currentImage;
    RecyclerView.LayoutManager layoutManager;
    HeroPosterAdapter adapter;
    boolean fromMovies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_fragment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without extras the recycler gets no adapter and every field keeps its default.
        if (getIntent().getExtras() != null) {
            String image = getIntent().getExtras().getString("image");
            index = getIntent().getExtras().getInt("index");
            name = getIntent().getExtras().getString("name");
            hero = (Hero) getIntent().getExtras().getSerializable("hero");
            fromMovies = getIntent().getExtras().getBoolean("fromMovies");

            setTitle(name);
            imageRecycler = (RecyclerView) findViewById(R.id.imageview_recycler);
            imageRecycler.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            imageRecycler.setLayoutManager(layoutManager);
            // PagerSnapHelper makes each fling settle on a single image, which findSnapView in the
            // listener then reports.
            final SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(imageRecycler);
            if (fromMovies) {
                images = hero.movieAppearance.images;
            } else {
                images = hero.images;
            }
            adapter = new HeroPosterAdapter(images, PosterActivity.this, fromMovies);
            imageRecycler.setAdapter(adapter);
            imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Once scrolling stops, track the snapped image and tint the toolbar from it
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The snapped view is cast to ImageView, so each page's root view must be
                        // an ImageView.
                        View centerView = snapHelper.findSnapView(layoutManager);
                        currentPosition = layoutManager.getPosition(centerView);
                        currentImage = (ImageView) centerView;
                        if (currentImage.getDrawable() != null) {
                            // The drawable must be a BitmapDrawable for this cast to succeed.
                            Bitmap bitmap = ((BitmapDrawable) currentImage.getDrawable()).getBitmap();
                            applyPaletteColor(bitmap);
                        }
                    }
                }
            });
            imageRecycler.scrollToPosition(index);
            // Set directly here because the scroll listener only updates currentPosition when a
            // scroll reaches the idle state.
            currentPosition = index;
        }
    }

    /**
     * Palette.Builder.generate with a listener works in the background and calls back on the main
     * thread. If the image has neither swatch, the toolbar keeps its current color.
     */
    void applyPaletteColor(Bitmap result) {
        Palette.Builder builder = new Palette.Builder(result);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch primary = palette.getVibrantSwatch();
                Palette.Swatch secondary = palette.getMutedSwatch();
                // The vibrant swatch wins, and the muted one is used only when it is null.
                if (primary != null) {
                    toolbar.setBackgroundColor(primary.getRgb());
                } else if (secondary != null) {
                    toolbar.setBackgroundColor(secondary.getRgb());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_poster, menu);
        // Hides the info action in the inflated menu on this screen.
        menu.findItem(R.id.action_info).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Decision order: if the permission is granted, save now. If the system wants a rationale,
        // explain and then request. Otherwise, if the stored flag is true (it defaults to true
        // when never stored), request and store false. If the flag is false, send the user to
        // settings. Example: the first tap requests directly; after a refusal where the system
        // shows no rationale, the next tap shows the manual dialog.
        if (item.getItemId() == R.id.action_download_image) {
            if (hasStoragePermission(this)) {
                saveImage();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (wasPermissionRequested(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Activity.requestPermissions exists only from API 23, hence the version
                        // check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 1133 is matched in onRequestPermissionsResult, which
                            // saves the image if the permission is granted.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1133);
                            savePermissionRequested(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
                        }
                    } else {
                        showManualPermissionDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }
        // Every item, the download one included, then goes on to the superclass's handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only for PERMISSION_GRANTED; both denied and never-requested give false.
     */
    static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    void saveImage() {
        Log.d("TEST", "[saveImage]");
        if (currentImage.getDrawable() != null) {
            // insertImage returns the new content URI as a string, or null on failure. The title
            // is name followed by the shown position, e.g. "Storm2".
            String savedImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), ((BitmapDrawable) currentImage.getDrawable()).getBitmap(),
                    name + currentPosition, "");
            // Success is shown and logged only for a non-null URI. The event carries the
            // character, position and the URL at that position.
            if (savedImageUri != null) {
                Log.d("TEST", "check: " + savedImageUri);
                Toast.makeText(PosterActivity.this, "image saved successfully", Toast.LENGTH_SHORT).show();
                HashMap<String, Object> params = NetworkUtils.collectDeviceInfo(PosterActivity.this);
                params.put("character", hero.name);
                params.put("index", currentPosition);
                params.put("url", images.get(currentPosition));
                NetworkUtils.logCustomEvent("image saved", params);
            }
        } else {
            Toast.makeText(PosterActivity.this, "error saving image", Toast.LENGTH_SHORT).show();
            HashMap<String, Object> params = NetworkUtils.collectDeviceInfo(PosterActivity.this);
            params.put("character", hero.name);
            params.put("index", currentPosition);
            params.put("url", images.get(currentPosition));
            NetworkUtils.logCustomEvent("image saved FAILED", params);
        }
    }

    /**
     * Shows a non-cancelable explanation, and on OK asks the system again with request code 1133.
     * Only WRITE_EXTERNAL_STORAGE gets a message and a request; any other permission gets a dialog
     * with neither. context must be an Activity, because the OK handler casts it.
     */
    public static void showPermissionRationale(final Context context, final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                builder.setMessage(R.string.permission_write_external_info);
                break;
        }
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1133);
                            break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Stores one boolean per permission in the "permissionsPrefs" file, keyed by the permission
     * name. apply() writes it asynchronously.
     */
    public static void savePermissionRequested(Context context, String permission, boolean wasRequested) {
        SharedPreferences prefs = context.getSharedPreferences("permissionsPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(permission, wasRequested).apply();
    }

    public static boolean wasPermissionRequested(Context context, String permission) {
        SharedPreferences prefs = context.getSharedPreferences("permissionsPrefs", Context.MODE_PRIVATE);
        // A permission that was never stored reads as true, so the first download tap goes
        // straight to the system request.
        return prefs.getBoolean(permission, true);
    }

    /**
     * Tells the user to grant the permission by hand. The positive button opens this app's system
     * settings page, and the negative button just dismisses the dialog.
     */
    static void showManualPermissionDialog(final Context context, String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                // The permission parameter is reused to hold its readable name, which is placed
                // into the must_grant_manually string. Unknown permissions get an empty name.
                permission = context.getString(R.string.permission_write);
                break;
            default:
                permission = "";
        }
        message = context.getString(R.string.must_grant_manually, permission);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.show_me, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI points the app-details settings screen at this app.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.nevermind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1133:
                // An empty grantResults, which Android returns when the request is cancelled, is
                // treated as denied, so nothing is saved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                break;
        }
    }

    /**
     * PosterCallback hooks. This activity passes itself to HeroPosterAdapter as the callback.
     * These hooks write the same state as the scroll listener, so whichever runs last wins.
     */
    @Override
    public void onSwatchColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void onPositionSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPosterLoaded(ImageView image) {
        // Gives saveImage an image to read before any scroll has stopped.
        currentImage = image;
    }
}
