// Stand-in for the Crashlytics kit, which no registry here serves: it reports nothing and carries
// the project's Beta kit, so that Fabric starts that too.
package com.crashlytics.android;

import com.crashlytics.android.beta.Beta;

import java.util.Collection;
import java.util.Collections;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

public class Crashlytics extends Kit<Boolean> implements KitGroup {

    private final Beta beta = new Beta();

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    protected Boolean doInBackground() {
        return true;
    }

    @Override
    public Collection<? extends Kit> getKits() {
        // Carries only Beta, unlike the real Crashlytics, which also carries Answers and
        // CrashlyticsCore.
        return Collections.singleton(beta);
    }
}
