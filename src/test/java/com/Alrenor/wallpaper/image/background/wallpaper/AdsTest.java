/*
 * Robolectric tests that launch the real thiruvalluvar activity and drive AdManager directly,
 * checking per-day request counting, the three-unit cascade under its caps, the hold schedule,
 * AdUnit parsing and syncing the ad config with Firebase Realtime Database. Every test reads and
 * writes one shared SharedPreferences file, where per-unit counters are keyed by a prefix, today's
 * date and the unit key. Each step that posts work must be followed by idle() before asserting,
 * and the @After method deletes the remote node so each test's first launch starts from the
 * bundled config.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Gallery;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * java.sql.Date prints yyyy-mm-dd, so removing the dashes gives the eight-digit day that the
     * tests splice into counter keys, matching the counters AdManager writes during the same day.
     */
    private static final String TODAY = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");

    /**
     * setup() runs the activity through create, start and resume, and the idle afterwards lets
     * work posted during startup finish before a test inspects preferences.
     */
    private static thiruvalluvar launch() {
        thiruvalluvar main = Robolectric.buildActivity(thiruvalluvar.class).setup().get();
        idle();
        return main;
    }

    /**
     * Posted tasks and listener callbacks only run when the main looper is drained, so each call
     * here is where async results become visible.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
    }

    private static AdConfig config(Context context) {
        return new Gson().fromJson(prefs(context).getString("yearbook", ""), AdConfig.class);
    }

    /** Browses the gallery until its adapter asks AdManager.showInterstitial for an interstitial. */
    private static void browseUntilAnAdIsAsked(thiruvalluvar main) {
        Gallery gallery = main.findViewById(R.id.kurdish);
        for (int i = 0; i < 33; i++) gallery.getAdapter().getView(0, null, gallery);
        idle();
    }

    /**
     * The node path joins two stored strings, so tests address the same node the app used, but
     * only after a launch has stored them.
     */
    private static DatabaseReference remote(Context context) {
        SharedPreferences prefs = prefs(context);
        return FirebaseDatabase.getInstance().getReference(prefs.getString("pagerank", "") + prefs.getString("views", ""));
    }

    @After
    public void forgetTheRemoteConfig() {
        Context app = RuntimeEnvironment.getApplication();
        // Writing null deletes the node; the guard skips tests whose app never stored the path,
        // such as the AdUnit parsing test.
        if (prefs(app).contains("pagerank")) remote(app).setValue(null);
    }

    @Test
    public void browsingShowsTheCachedAdMobInterstitialAndCountsIt() {
        thiruvalluvar main = launch();
        SharedPreferences prefs = prefs(main);
        String placement = prefs.getString("shubhranshu", null);
        browseUntilAnAdIsAsked(main);

        assertEquals(1, AdManager.getDailyRequests(main, placement));
        // One browse also counts a request under the key stored at "secured", alongside the
        // placement's own counter.
        assertEquals(1, AdManager.getDailyRequests(main, prefs.getString("secured", null)));
        assertEquals(placement, AdManager.getCurrentKey());
        // The values under these two keys are expected to match once the interstitial has been
        // shown.
        assertEquals(prefs.getString("freebsd", null), prefs.getString("infection", null));
        assertNull(AdManager.admobAd); // dropped once shown
    }

    @Test
    public void theCascadeTakesTheFirstUnitUnderItsDailyRequestAndClickCaps() {
        thiruvalluvar main = launch();
        SharedPreferences prefs = prefs(main);
        String first = prefs.getString("shubhranshu", null);
        String second = prefs.getString("vaults", null);
        String third = prefs.getString("bruce", null);
        AdConfig units = config(main);

        // first unit over its click cap (clickCap 5), second over its request cap (requestCap 20)
        prefs.edit().putLong("presented" + TODAY + first, 5).putLong("haha" + TODAY + second, 20).commit();
        // With both earlier units capped, the cascade must pass over them and request the third.
        browseUntilAnAdIsAsked(main);
        assertEquals(third, AdManager.getCurrentKey());
        assertTrue(AdManager.getDailyRequests(main, third) > 0);

        // the third unit is under its caps until its own requests reach them
        prefs.edit().putLong("haha" + TODAY + third, 20).commit();
        // Once the third unit also reaches 20 requests, no slot qualifies, so caching and showing
        // both return false.
        assertFalse(AdManager.cacheInterstitial(main, first, units.tanned11, second, units.tanned12, third, units.tanned13, false));
        assertFalse(AdManager.showInterstitial(main, first, units.tanned11, second, units.tanned12, third, units.tanned13));

        // a unit without an id is never taken
        assertFalse(AdManager.cacheInterstitial(main, "fresh", null, second, units.tanned12, third, units.tanned13, false));
        // "fresh" has no counters today, so the second slot is under its caps and caching succeeds
        // even though the first and third are capped.
        assertTrue(AdManager.cacheInterstitial(main, first, units.tanned11, "fresh", units.tanned12, third, units.tanned13, false));
    }

    @Test
    public void holdAdReleasesEveryNthActivationAfterTheFirstOnesUnderThePercent() {
        thiruvalluvar main = launch();
        // shown from the 3rd activation on, every 3rd: the 3rd and the 6th of six
        String everyThird = "20,5,1,2,3,100,admob,ca-app-pub-0/1";
        for (int i = 0; i < 6; i++) {
            AdManager.showInterstitial(main, "every", everyThird, "", null, "", null);
            idle();
        }
        assertEquals(2, AdManager.getDailyRequests(main, "every"));

        // a percent of 0 holds every draw
        String never = "20,5,1,0,1,0,admob,ca-app-pub-0/2";
        for (int i = 0; i < 3; i++) {
            AdManager.showInterstitial(main, "never", never, "", null, "", null);
            idle();
        }
        assertEquals(0, AdManager.getDailyRequests(main, "never"));
    }

    @Test
    public void aUnitThatCannotStartLoadingDoesNotBlockTheNextLoad() {
        thiruvalluvar main = launch();
        // Neither record can start loading: one has type "other", the other is a unity unit whose
        // id has no '#'.
        String[] unloadable = {"20,5,1,0,1,100,other,u", "20,5,1,0,1,100,unity,no-hash"};
        for (int i = 0; i < unloadable.length; i++) {
            AdManager.showInterstitial(main, "stuck" + i, unloadable[i], "", null, "", null);
            idle();
            // Each valid unit has its own key, so a count of one proves that the failed attempt
            // before it left the loader free.
            AdManager.showInterstitial(main, "next" + i, "20,5,1,0,1,100,admob,ca-app-pub-0/" + i, "", null, "", null);
            idle();
            assertEquals(1, AdManager.getDailyRequests(main, "next" + i));
        }
    }

    @Test
    public void aUnityAdShownOnLoadIsCountedOnceAndIsThenNoLongerReady() throws Exception {
        thiruvalluvar main = launch();
        // Unlike the unloadable unity unit above, this id contains '#', so it loads and is shown
        // as soon as it is ready.
        AdManager.showInterstitial(main, "unity", "20,5,1,0,1,100,unity,4374829#Interstitial_Android", "", null, "", null);
        idle();
        assertEquals(1, AdManager.getDailyRequests(main, "unity"));
        assertEquals(1, AdManager.getDailyRequests(main, prefs(main).getString("secured", null)));

        // isAdReady is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method isAdReady = AdManager.class.getDeclaredMethod("isAdReady", Activity.class, String.class, String.class);
        isAdReady.setAccessible(true);
        assertFalse((Boolean) isAdReady.invoke(null, main, "unity", "4374829#Interstitial_Android"));
    }

    @Test
    public void adUnitReadsValidRecordsAndLeavesInvalidOnesEmpty() {
        // Spaces are removed before parsing, so " 20" reads as 20; interval 0 is clamped to 1, the
        // negative percent is kept, and the type and id lose their spaces.
        AdUnit valid = new AdUnit(" 20, 5,1,2,0,-3,Ad Mob ,ca app/1");
        assertEquals(20, valid.requestCap);
        assertEquals(5, valid.clickCap);
        assertEquals(1, valid.plastics);
        assertEquals(2, valid.offset);
        assertEquals(1, valid.interval);
        assertEquals(-3, valid.percent);
        assertEquals("admob", valid.type);
        assertEquals("caapp/1", valid.unitId);

        // Cases are: only seven fields, a non-numeric field, a field of only a space (empty once
        // spaces are removed), an empty field, and non-numeric or empty values in later numeric
        // positions.
        for (String invalid : new String[] {"20,5,1,2,3,100,admob", "20,x,1,2,3,100,admob,u",
                "20,5,1, ,3,100,admob,u", "20,5,1,2,,100,admob,u", "20,5,1,x,3,100,admob,u",
                "20,5,1,2,x,100,admob,u", "20,5,1,2,3,,admob,u"}) {
            AdUnit empty = new AdUnit(invalid);
            // In every invalid case each numeric field is zero, so their sum is zero.
            assertEquals(0, empty.requestCap + empty.clickCap + empty.plastics + empty.offset + empty.interval + empty.percent);
            assertEquals("", empty.type + empty.unitId);
        }
    }

    @Test
    public void aNewerRemoteConfigIsFetchedAndApplied() {
        thiruvalluvar main = launch();
        long bundled = prefs(main).getLong("proceed", 0);
        RemoteAdConfig newer = new RemoteAdConfig();
        // A stamp one above the local "proceed" value makes the remote copy newer, so the next
        // launch must fetch and store it.
        newer.hastin = bundled + 1;
        newer.loren = config(main);
        newer.loren.tanned11 = "20,5,1,0,1,100," + prefs(main).getString("omprakash", "") + ",newer-unit";
        remote(main).setValue(newer);

        main = launch();
        assertEquals(bundled + 1, prefs(main).getLong("proceed", 0));
        assertEquals(newer.loren.tanned11, config(main).tanned11);
    }

    @Test
    public void applyConfigUploadsWhenThereIsNoRemoteConfigAndKeepsTheLocalOneOtherwise() {
        thiruvalluvar main = launch();
        // With no remote node, the next launch uploads the local config with its stamp, which
        // remoteStamp reads back.
        remote(main).setValue(null);
        main = launch();
        long bundled = prefs(main).getLong("proceed", 0);
        assertEquals(Long.valueOf(bundled), remoteStamp(main));

        RemoteAdConfig other = new RemoteAdConfig();
        // An equal stamp is not newer, so the local tanned11 must survive the relaunch.
        other.hastin = bundled;
        other.loren = config(main);
        other.loren.tanned11 = "changed";
        remote(main).setValue(other);
        main = launch();
        assertNotEquals("changed", config(main).tanned11);

        // offline, even a newer one is not fetched
        other.hastin = bundled + 1;
        remote(main).setValue(other);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline, so even the newer stamp is
        // not fetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = launch();
        assertNotEquals("changed", config(main).tanned11);
    }

    private static Long remoteStamp(Context context) {
        // A one-element array lets the anonymous listener write the result; -1 remains if no
        // callback arrives before idle() returns.
        Long[] stamp = {-1L};
        remote(context).child("hastin").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stamp[0] = snapshot.getValue(Long.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return stamp[0];
    }
}
