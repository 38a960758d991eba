// Stand-in for Fabric's device-identifier holder, which no registry here serves; DeviceIdentifierType
// is the kind of identifier a kit may report.
package io.fabric.sdk.android.services.common;

public class IdManager {
    /**
     * Empty, unlike the real enum, which has constants.
     */
    public enum DeviceIdentifierType { }
}
