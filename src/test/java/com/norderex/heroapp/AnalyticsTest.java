/*
 * Logs one custom event built from the device fields plus mixed values. It then checks the text
 * under the Answers log tag, where only string and number values survive.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppJourney {

    @Test
    public void anEventReachesAnswersWithItsStringAndNumberValuesAndTheDeviceFields() throws Exception {
        MainActivity activity = start(null);
        HashMap<String, Object> fields = NetworkUtils.collectDeviceInfo(activity);
        fields.put("character", "Tidewarden");
        fields.put("index", 3);
        fields.put("shown", true);
        fields.put("image", new Object());
        NetworkUtils.logCustomEvent("image saved", fields);

        // Takes the last Answers entry, which is the event just logged.
        String event = ShadowLog.getLogsForTag("Answers").get(ShadowLog.getLogsForTag("Answers").size() - 1).msg;
        assertTrue(event.startsWith("custom event: image saved {APP_VERSION=1.0, BRAND="));
        assertTrue(event.contains("OS=ANDROID: "));
        // The timestamp must have DateFormatter's shape with a signed four-digit zone, such as
        // "+0000". The text must end with character and index after the upper-case device fields.
        assertTrue(event.matches(".*TIMESTAMP=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}, character=Tidewarden, index=3}"));
        // A Boolean value and an arbitrary object are both expected to be dropped from the event.
        assertFalse(event.contains("shown"));
        assertFalse(event.contains("image="));
    }
}
