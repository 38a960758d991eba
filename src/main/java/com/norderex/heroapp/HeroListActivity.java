/*
 * Lists the heroes of one Category, passed in the launching Intent, as a three-column grid.
 * onCreate colours the toolbar, builds the network callback and calls fetchHeroes, which starts a
 * CategoriesLoader for the category's dataUrl behind a blocking progress dialog, or offers retry
 * or quit when offline. A successful response is parsed into heroes and the grid is built on the
 * main thread; failures show an error dialog with a retry. The paused and dataLoaded flags work
 * together to defer dismissing the progress dialog while the activity is paused.
 */
package com.norderex.heroapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager recyclerLayoutManager;
    ArrayList<Hero> heroes;
    Handler handler;
    ProgressDialog progressDialog;
    NetworkUtils.ResponseCallback responseCallback;
    Category category;
    /**
     * dataLoaded marks a finished load whose progress dialog could not be dismissed because the
     * activity was paused; onResume then dismisses it and clears the flag.
     */
    boolean paused = false, dataLoaded = false;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        heroes = new ArrayList<>();
        category = (Category) getIntent().getSerializableExtra("category");
        setTitle(category.name);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (!TextUtils.isEmpty(category.color)) {
            // Color.parseColor throws IllegalArgumentException on text it can't parse, so a value
            // like "#FF5722" works but an unknown colour name fails.
            toolbar.setBackgroundColor(Color.parseColor(category.color));
        }
        // fetchHeroes replaces this dialog with a new one whenever it starts a load, so this
        // instance is only the one the callbacks see when no load was started.
        progressDialog = new ProgressDialog(HeroListActivity.this);
        progressDialog.setMessage("Please wait");
        handler = new Handler(getMainLooper());
        responseCallback = new NetworkUtils.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("TEST", "response: " + response);
                // A null or empty response body goes through the failure path.
                if (!TextUtils.isEmpty(response)) {
                    parseHeroes(response);
                } else {
                    onFailure(response);
                }
            }

            @Override
            public void onFailure(String error) {
               // The loader may call back off the main thread, so the dialog work is posted to the
               // UI thread.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // The flag is set first and cleared only if the dialog can be dismissed
                       // now. While paused it stays true, so onResume dismisses the dialog later.
                       dataLoaded = true;
                       if (progressDialog != null && progressDialog.isShowing() && !paused) {
                           progressDialog.dismiss();
                           dataLoaded = false;
                       }
                       NetworkUtils.showGenericError(HeroListActivity.this, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               if (which == DialogInterface.BUTTON_POSITIVE) {
                                   // Retry starts a fresh request; the negative button closes this
                                   // activity.
                                   fetchHeroes();
                               } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                   dialog.dismiss();
                                   HeroListActivity.this.finish();
                               }
                           }
                       });
                   }
               });
            }
        };
        // Turns on the debug indicators of the shared Picasso singleton, which mark each image
        // with where it was loaded from.
        Picasso.with(this).setIndicatorsEnabled(true);
        fetchHeroes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (dataLoaded && progressDialog != null) {
            progressDialog.dismiss();
            dataLoaded = false;
        }
    }

    void fetchHeroes() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            (new CategoriesLoader()).execute(category.dataUrl, responseCallback, HeroListActivity.this);
            // Created after the loader starts and not cancelable, so only the callbacks or
            // onResume dismiss it.
            progressDialog = new ProgressDialog(HeroListActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            NetworkUtils.showConnectionError(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            HeroListActivity.this.finish();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            // Retry runs the network check again and shows this dialog once more
                            // if the network is still down.
                            fetchHeroes();
                            break;
                    }
                }
            });
        }
    }

    void parseHeroes(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // Expects an object with a "characters" array; a missing key or a non-object element
            // throws JSONException and lands in the catch. Each element becomes a Hero appended to
            // the heroes list created in onCreate.
            JSONArray heroesJSON = responseObj.getJSONArray("characters");
            for (int i = 0; i < heroesJSON.length(); i++) {
                Hero hero = new Hero((JSONObject) heroesJSON.get(i));
                heroes.add(hero);
            }
            // The grid is built through the main-looper handler because parseHeroes is reached
            // from the loader callback. The dialog is dismissed the same way as in onFailure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupRecyclerView();
                    dataLoaded = true;
                    if (progressDialog != null && progressDialog.isShowing() && !paused) {
                        progressDialog.dismiss();
                        dataLoaded = false;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            // Here the negative button only closes the error dialog and leaves the activity open,
            // unlike the one in onFailure.
            NetworkUtils.showGenericError(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            fetchHeroes();
                            break;
                    }
                }
            });
        }
    }

    void setupRecyclerView() {
        ViewGroup mainContent = (ViewGroup) findViewById(R.id.content);
        // Inflated with attachToRoot false and added to the content frame only after the recycler
        // has its layout manager and adapter.
        View listLayout = getLayoutInflater().inflate(R.layout.list_layout, mainContent, false);
        this.recyclerView = (RecyclerView) listLayout.findViewById(R.id.my_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        recyclerLayoutManager = new GridLayoutManager(HeroListActivity.this, 3);
        this.recyclerView.setLayoutManager(recyclerLayoutManager);
        // HeroAdapter holds the heroes list built by parseHeroes.
        recyclerAdapter = new HeroAdapter(heroes);
        this.recyclerView.setAdapter(recyclerAdapter);
        mainContent.addView(listLayout);

        // The event carries the category name, the type "Category" and the dataUrl. It is skipped
        // when getInstance() returns null.
        if (Answers.getInstance() != null) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName(category.name)
                    .putContentType("Category")
                    .putContentId(category.dataUrl));
        } else {
            Log.d("TEST", "Must Initialize Fabric before using singleton");
        }
    }
}
