// Stand-in for Fabric's device-identifier provider, which no registry here serves.
package a.a.a.a.a.b;

import java.util.Map;

public interface m {
    Map<r.a_2, String> f();
}
