// Stand-in for a Fabric kit that carries other kits, which Fabric starts with it.
package a.a.a.a;

import java.util.Collection;

public interface j {
    Collection<? extends i> getKits();
}
