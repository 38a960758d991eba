// Stand-in for the Fabric SDK entry point, which no registry here serves: it starts the kits it is
// given (and the kits they carry) and keeps them, with a logger that writes to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    /** Writes Fabric's log lines to android.util.Log. */
    public static class Logger {
        public void d(String tag, String message) {
            Log.d(tag, message);
        }
    }

    private static final Logger LOGGER = new Logger();
    private static final Map<Class<?>, Kit> KITS = new HashMap<>();

    /**
     * Ignores context and starts kits on the caller's thread; the real Fabric starts them in the
     * background, once.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            start(kit);
        }
    }

    private static void start(Kit kit) {
        KITS.put(kit.getClass(), kit);
        kit.doInBackground();
        if (kit instanceof KitGroup) {
            for (Kit carried : ((KitGroup) kit).getKits()) {
                start(carried);
            }
        }
    }

    /** The kit of that class that Fabric was last started with, or null. */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(KITS.get(kitClass));
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
