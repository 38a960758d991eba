// Stand-in for a Fabric kit that carries other kits, which Fabric starts with it.
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitGroup {
    Collection<? extends Kit> getKits();
}
