/*
 * Fetches the category list and version info from the "herokuapp" URL and shows the categories in
 * a two-column grid. loadData shows a blocking progress dialog and hands loadListener to
 * CategoriesLoader. onSuccess passes a non-empty body to handleResponse, which parses it and posts
 * showCategories and checkVersion to the main thread. The paused and dataLoaded flags let onResume
 * dismiss a progress dialog that could not be dismissed while the activity was paused. Network and
 * parse failures end in an error dialog that offers retry or quit, and the answers to the update
 * prompts are logged through NetworkUtils.
 */
package com.norderex.heroapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends
    AppCompatActivity
	implements
		NavigationView.OnNavigationItemSelectedListener {
	
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager layoutManager;

	ArrayList<Category> categories;
    Handler handler;
    /**
     * paused is true between onPause and onResume. dataLoaded is true only while a finished load
     * still owes a dismissal of the progress dialog.
     */
    boolean paused = false;
    boolean dataLoaded = false;
    ProgressDialog progressDialog;
    NetworkUtils.ResponseCallback loadListener;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        categories = new ArrayList<>();

        Log.d("TEST", "url: " + NetworkUtils.buildUrl("herokuapp"));
        handler = new Handler(this.getMainLooper());
        // Neither callback touches views directly. The failure path uses runOnUiThread, and the
        // success path reaches the UI through handler.post in handleResponse.
        loadListener = new NetworkUtils.ResponseCallback() {

            @Override
            public void onSuccess(String response) {

                Log.d("TEST", "response: " + response);

                // An empty response is handled as a failure, which dismisses the progress dialog.
                if (!TextUtils.isEmpty(response)) {
                    handleResponse(response);
                } else {
                    onFailure(response);
                }
            }
            @Override
            public void onFailure(String error) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dataLoaded is set first and cleared only if the dialog is dismissed
                        // right now. While the activity is paused it stays true, so onResume does
                        // the dismissal later.
                        dataLoaded = true;
                        if (progressDialog != null && progressDialog.isShowing() && !paused) {
                            progressDialog.dismiss();
                            dataLoaded = false;
                        }

                        // Retry calls loadData again, which creates a new progress dialog. The
                        // negative button closes this activity.
                        NetworkUtils.showGenericError(MainActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        loadData();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        MainActivity.this.finish();
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        };

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locks the drawer closed, so it cannot be swiped open. The navigation handlers below only
        // ever close it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Initializes Crashlytics and Answers before loadData starts the first request.
        Fabric.with(this, new Crashlytics(), new Answers());
        loadData();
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

        // Finishes the dismissal that was put off because a load completed while the activity was
        // paused.
        if (dataLoaded && progressDialog != null) {
            progressDialog.dismiss();
            dataLoaded = false;
        }
    }

    /**
     * Starts one fetch when the device reports network access. Otherwise it shows the connection
     * error dialog, whose retry button calls loadData again, so the user can keep retrying until a
     * network is available.
     */
    void loadData() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // The user cannot cancel this dialog. It stays up until the success path or the
            // failure path dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            new CategoriesLoader().execute(NetworkUtils.buildUrl("herokuapp"), loadListener, this);
        } else {
            NetworkUtils.showConnectionError(this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            MainActivity.this.loadData();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            MainActivity.this.finish();
                            break;
                    }
                }
            });
        }
    }
	
	/**
	 * Parses the response body, adds a Category to categories for each entry of "categories", and
	 * then moves to the main thread for the UI work. A missing key, a wrong value type or
	 * malformed JSON throws JSONException, which is routed to loadListener.onFailure so the error
	 * dialog appears.
	 */
	void handleResponse(String result) {
		try {
			// Each of these is assigned exactly once, so the posted Runnable can capture both.
			int minimum, latest;

            JSONObject jsonResults = new JSONObject(result);

            JSONObject version = jsonResults.getJSONObject("version");

            minimum = version.getInt("minimum");
            latest = version.getInt("latest");

            Log.d("TEST", "min: " + minimum + " - max: " + latest);

            JSONArray cats = jsonResults.getJSONArray("categories");

            for (int i = 0; i < cats.length(); i++) {
                JSONObject cat = (JSONObject) cats.get(i);
                Category category = new Category(cat);

                categories.add(category);
            }

            // handler is bound to the main looper, so the grid, the dialog dismissal and the
            // version prompts all run on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCategories();

                    dataLoaded = true;
                    if (progressDialog != null && progressDialog.isShowing() && !paused) {
                        progressDialog.dismiss();
                        dataLoaded = false;
                    }

                    checkVersion(minimum, latest);
                }
            });
		} catch (JSONException e) {
			e.printStackTrace();
			loadListener.onFailure(e.toString());
		}
	}
	
	/**
	 * Inflates the list layout without attaching it, sets up a two-column GridLayoutManager and a
	 * CategoryAdapter over the categories list, and then adds the view to the content frame.
	 */
	void showCategories() {
        ViewGroup content = (ViewGroup)findViewById(R.id.content);
        View view = this.getLayoutInflater().inflate(R.layout.home_list_layout, content, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        recyclerView.setHasFixedSize( true );
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(categories);
        recyclerView.setAdapter(adapter);
        content.addView(view);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
        return true;
	}

    /**
     * Compares this build's version code with the server's values, and a required update takes
     * priority over a recommended one. With a current version of 10: minimum 11 shows the required
     * dialog; minimum 8 with latest 12 shows the recommended dialog; latest 10 or lower shows
     * nothing.
     */
    void checkVersion(int minimum, int latest) {
        // version code of this build
        int currentVersion = 10;

        if (currentVersion < minimum) {
            showUpdateRequiredDialog();
        }
        else if (currentVersion < latest) {
            showUpdateRecommendedDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, and both buttons log the choice and then finish this
     * activity. The user either goes to the store or quits.
     */
    void showUpdateRequiredDialog() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The store is opened and this activity closes, so the app is not used
                        // without the update.
                        MainActivity.this.openPlayStore();
                        MainActivity.this.trackRequiredUpdate(true);
                        MainActivity.this.finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        MainActivity.this.trackRequiredUpdate(false);
                        MainActivity.this.finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.update_required_title);
        builder.setMessage(R.string.update_required_message);
        builder.setPositiveButton(R.string.show_me, listener);
        builder.setNegativeButton(R.string.quit, listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Declining only dismisses the dialog and the app keeps running. Accepting opens the store
     * without closing this activity.
     */
    void showUpdateRecommendedDialog() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        MainActivity.this.openPlayStore();
                        MainActivity.this.trackRecommendedUpdate(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        MainActivity.this.trackRecommendedUpdate(false);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.update_recommended_title);
        builder.setMessage(R.string.update_recommended_message);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.not_now, listener);
        builder.setCancelable(false);
        builder.show();
    }

    void openPlayStore() {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse("market://details?id=com.example.heroapp"));
        startActivity(viewIntent);
    }

    /**
     * Sends accepted as the string "true" or "false", together with the device info.
     * trackRequiredUpdate below does the same under its own event name.
     */
    void trackRecommendedUpdate(boolean accepted) {

        HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
        data.put("accepted", String.valueOf(accepted));
        NetworkUtils.logCustomEvent("upgrade available", data);
    }

    void trackRequiredUpdate(boolean accepted) {

        HashMap<String, Object> data = NetworkUtils.collectDeviceInfo(this);
        data.put("accepted", String.valueOf(accepted));
        NetworkUtils.logCustomEvent("upgrade required", data);
    }
}
