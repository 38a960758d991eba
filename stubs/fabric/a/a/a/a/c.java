// Stand-in for the Fabric SDK entry point, which no registry here serves: it starts the kits it is
// given (and the kits they carry) and keeps them, with a logger that writes to android.util.Log.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class c {

    /** Writes Fabric's log lines to android.util.Log. */
    public static class Logger {
        public void a(String tag, String message) {
            Log.d(tag, message);
        }
    }

    private static final Logger LOGGER = new Logger();
    private static final Map<Class<?>, i> KITS = new HashMap<>();

    public static void a(Context context, i... kits) {
        for (i kit : kits) {
            start(kit);
        }
    }

    private static void start(i kit) {
        KITS.put(kit.getClass(), kit);
        kit.e();
        if (kit instanceof j) {
            for (i carried : ((j) kit).getKits()) {
                start(carried);
            }
        }
    }

    /** The kit of that class that Fabric was last started with, or null. */
    public static <T extends i> T a(Class<T> kitClass) {
        return kitClass.cast(KITS.get(kitClass));
    }

    public static Logger g() {
        return LOGGER;
    }
}
