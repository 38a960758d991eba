// Stand-in for Fabric's device-identifier provider, which no registry here serves.
package io.fabric.sdk.android.services.common;

import java.util.Map;

public interface DeviceIdentifierProvider {
    Map<IdManager.DeviceIdentifierType, String> getDeviceIdentifiers();
}
