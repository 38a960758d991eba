// Stand-in for the Answers kit, which no registry here serves: it sends nothing anywhere and writes
// each event, name and attributes, to android.util.Log under the tag "Answers".
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit<Boolean> {

    static final String TAG = "Answers";

    /** The Answers kit that Fabric was started with, or null before. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "custom event: " + event);
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "content view: " + event);
    }

    @Override
    public String getVersion() {
        // A fixed text, unlike the real kit's release version.
        return "stand-in";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    protected Boolean doInBackground() {
        return true;
    }
}
