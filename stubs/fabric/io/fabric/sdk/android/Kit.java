// Stand-in for a Fabric kit, which no registry here serves: a version, an identifier and a start.
package io.fabric.sdk.android;

public abstract class Kit<Result> {

    public abstract String getVersion();

    public abstract String getIdentifier();

    /** Starts the kit; Fabric calls it once per start. */
    protected abstract Result doInBackground();
}
