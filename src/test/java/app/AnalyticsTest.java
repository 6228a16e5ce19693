/*
 * Exercises the in-memory analytics core through AnalyticsWrapper under Robolectric. It covers
 * user properties (prefix, internal and limit filtering), parameters merged into the logged event,
 * current screen tracking, conditional properties, the single shared core with its ids and session
 * clock, and reading the app id and strings from resources. The core is a process-wide singleton,
 * so each test first clears its static instance to keep state from leaking between tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.analytics.AnalyticsWrapper;
import app.config.GoogleAppIdReader;
import app.config.ResourceUtils;
import app.measurement.AnalyticsCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final String GOOGLE_APP_ID = "1:000000000000:android:0000000000000000";
    private final Context context = RuntimeEnvironment.getApplication();
    private AnalyticsWrapper analytics;

    @Before
    public void newProcess() {
        // Without this reset, getInstance would return the core left by an earlier test, along
        // with its properties and default parameters.
        ReflectionHelpers.setStaticField(AnalyticsCore.class, "instance", null);
        analytics = AnalyticsWrapper.create(context, "test", "app", null, null);
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void userPropertiesAreKeptFilteredAndLimited() {
        analytics.setUserProperty("app", "color", "red");
        // Names that start with an underscore are internal and are hidden unless includeInternal
        // is true.
        analytics.setUserProperty("app", "_first_open", 1);
        analytics.setUserProperty("app", "size", 3);
        assertEquals(new HashSet<>(Arrays.asList("color", "size")), analytics.getUserProperties("app", null, false).keySet());
        // An empty prefix matches every name, as null does.
        assertEquals(3, analytics.getUserProperties("app", "", true).size());
        assertEquals("red", analytics.getUserProperties("app", "co", false).get("color"));
        analytics.setUserProperty("app", "size", null);
        assertEquals(2, analytics.getUserProperties("app", null, true).size());
        // With two properties left and the core's limit of 25, only 23 of these 40 new names fit,
        // and the rest are dropped.
        for (int i = 0; i < 40; i++)
            analytics.setUserProperty("app", "p" + i, i);
        assertEquals(analytics.getMaxUserProperties("app"), analytics.getUserProperties("app", null, true).size());
        // Replacing an existing name is allowed even when the store is at the limit.
        analytics.setUserProperty("app", "color", "blue");
        assertEquals("blue", analytics.getUserProperties("app", null, true).get("color"));
    }

    @Test
    public void eventsCarryTheDefaultEventAndUserParameters() {
        ShadowLog.clear();
        analytics.setUserId("user-7");
        analytics.setDefaultParameters(bundle("d", "default"));
        analytics.setEventParameters(bundle("e", "event"));
        analytics.setUserParameters(bundle("u", "user"));
        analytics.logEvent("app", "opened", bundle("p", "own"));
        // The single line logged under the core's tag must contain the event name, all four
        // parameter sets and the user id.
        String logged = ShadowLog.getLogsForTag("AnalyticsCore").get(0).msg;
        for (String part : new String[] {"opened", "d=default", "e=event", "u=user", "p=own", "user-7"})
            assertTrue(logged, logged.contains(part));
        // Reading the defaults lays them over the given bundle, so both the given key and the
        // default key come back. A null bundle yields only the defaults.
        assertEquals("default", analytics.getDefaultParameters(bundle("x", "given")).getString("d"));
        assertEquals("given", analytics.getDefaultParameters(bundle("x", "given")).getString("x"));
        assertNull(analytics.getDefaultParameters(null).getString("x"));
    }

    @Test
    public void currentScreenNameAndClass() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        analytics.setCurrentScreen(activity, "Main", null);
        assertEquals("Main", analytics.getCurrentScreenName());
        // A null screen class falls back to the activity's simple class name, here the plain
        // Activity.
        assertEquals("Activity", analytics.getCurrentScreenClass());
        analytics.setCurrentScreen(activity, "Other", "OtherClass");
        // setScreenName changes only the name, and the class from the last setCurrentScreen stays.
        analytics.setScreenName("Renamed");
        assertEquals("Renamed", analytics.getCurrentScreenName());
        assertEquals("OtherClass", analytics.getCurrentScreenClass());
    }

    @Test
    public void conditionalUserPropertiesByNameAndPrefix() {
        analytics.setConditionalUserProperty("app", "promo_a", bundle("value", "1"));
        analytics.setConditionalUserProperty("app", "promo_b", bundle("value", "2"));
        analytics.setConditionalUserProperty("app", "other", null);
        // Setting promo_a again replaces the earlier entry, so three properties remain and promo_a
        // holds the value 3.
        analytics.setConditionalUserProperty("app", "promo_a", bundle("value", "3"));
        assertEquals(2, analytics.getConditionalUserProperties(null, "promo").size());
        assertEquals("3", analytics.getConditionalUserProperties("promo_a", null).get(0).getString("value"));
        assertEquals(3, analytics.getConditionalUserProperties(null, null).size());
    }

    @Test
    public void oneCoreWithItsIdsAndSession() {
        String instanceId = analytics.getAppInstanceId();
        // The core already exists, so a second create yields the same instance id.
        assertEquals(instanceId, AnalyticsWrapper.create(context, "test", "app", "1:2:android:3", null).getAppInstanceId());
        assertEquals(GOOGLE_APP_ID, analytics.getGmpAppId());
        assertEquals("com.solviria.clock", analytics.getAppIdentifier());
        SystemClock.sleep(1500);
        // The duration is counted on elapsedRealtime from the core's creation, so it must reach at
        // least the time slept.
        assertTrue(analytics.getSessionDuration() >= 1500);
        ReflectionHelpers.setStaticField(AnalyticsCore.class, "instance", null);
        // After another reset the core is rebuilt with the given app id and the given bundle as
        // its defaults, and a new random instance id is drawn.
        AnalyticsWrapper other = AnalyticsWrapper.create(context, "test", "app", "1:2:android:3", bundle("d", "v"));
        assertEquals("1:2:android:3", other.getGmpAppId());
        assertEquals("v", other.getDefaultParameters(null).getString("d"));
        assertNotEquals(instanceId, other.getAppInstanceId());
    }

    @Test
    public void googleAppIdOfTheGivenPackageElseTheAppsOwn() {
        assertEquals(GOOGLE_APP_ID, GoogleAppIdReader.getGoogleAppId(context, null, "com.solviria.clock"));
        assertEquals(GOOGLE_APP_ID, GoogleAppIdReader.getGoogleAppId(context, null, null));
        // No app id is found for the platform package, so the result is null.
        assertNull(GoogleAppIdReader.getGoogleAppId(context, null, "android"));
    }

    @Test
    public void resourceUtilsReadStringsByNameAndTheResourcePackage() {
        assertEquals("com.solviria.clock", ResourceUtils.getAppPackageName(context));
        assertEquals(context.getString(com.solviria.clock.R.string.app_name),
                ResourceUtils.getStringByName("app_name", context.getResources(), "com.solviria.clock"));
        // An unknown string name yields null rather than an exception.
        assertNull(ResourceUtils.getStringByName("no_such_string", context.getResources(), "com.solviria.clock"));
    }
}
