// Stand-in for the Crashlytics kit, which no registry here serves: it reports nothing and carries
// the project's Beta kit, so that Fabric starts that too.
package com.crashlytics.android;

import java.util.Collection;
import java.util.Collections;

import a.a.a.a.i;
import a.a.a.a.j;

public class a_2 extends i implements j {

    private final com.crashlytics.android.b.a_2 beta = new com.crashlytics.android.b.a_2();

    @Override
    public String a() {
        return "stand-in";
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    protected Object e() {
        return true;
    }

    @Override
    public Collection<? extends i> getKits() {
        return Collections.singleton(beta);
    }
}
