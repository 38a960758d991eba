/*
 * Registers a Fabric kit whose background start only writes a debug line under the tag "Beta" and
 * reports true, while offering no device identifiers and fixed version and identifier strings.
 */
package com.crashlytics.android.beta;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.common.DeviceIdentifierProvider;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.Collections;
import java.util.Map;

public class Beta extends Kit<Boolean> implements DeviceIdentifierProvider {

    @Override
    protected Boolean doInBackground() {
        Fabric.getLogger().d("Beta", "Beta kit initializing...");
        return true;
    }

    @Override
    public Map<IdManager.DeviceIdentifierType, String> getDeviceIdentifiers() {
        // An empty immutable map, so callers asking this kit for identifiers get none.
        return Collections.emptyMap();
    }

    @Override
    public String getVersion() {
        return "1.2.10.27";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:beta";
    }
}
