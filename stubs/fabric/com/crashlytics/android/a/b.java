// Stand-in for the Answers kit, which no registry here serves: it sends nothing anywhere and writes
// each event, name and attributes, to android.util.Log under the tag "Answers".
package com.crashlytics.android.a;

import android.util.Log;

import a.a.a.a.i;

public class b extends i {

    static final String TAG = "Answers";

    /** The Answers kit that Fabric was started with, or null before. */
    public static b c() {
        return a.a.a.a.c.a(b.class);
    }

    public void a(n event) {
        Log.i(TAG, "custom event: " + event);
    }

    public void a(m event) {
        Log.i(TAG, "content view: " + event);
    }

    @Override
    public String a() {
        return "stand-in";
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    protected Object e() {
        return true;
    }
}
