package com.crashlytics.android.b;

import a.a.a.a.a.b.m;
import a.a.a.a.a.b.r;
import a.a.a.a.c;
import a.a.a.a.i;

import java.util.Collections;
import java.util.Map;

public class a_2 extends i implements m {

    protected Boolean c() {
        c.g().a("Beta", "Beta kit initializing...");
        return true;
    }

    @Override
    public Map<r.a_2, String> f() {
        return Collections.emptyMap();
    }

    @Override
    public String a() {
        return "1.2.10.27";
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    protected Object e() {
        return c();
    }
}
