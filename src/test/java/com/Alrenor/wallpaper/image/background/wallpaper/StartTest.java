/*
 * Robolectric test that launching the main activity and draining the main looper stores its
 * settings in the faakhiruttiya preferences, fills the gallery with one item per subhash entry and
 * leaves an interstitial cached in AdManager.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Gallery;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsSettingsAndCachesAnInterstitial() {
        thiruvalluvar activity = Robolectric.buildActivity(thiruvalluvar.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        assertEquals("drawable", prefs.getString("diabetic", null));
        // yearbook holds JSON that Gson maps onto AdConfig, and its tanned fields must match the
        // separately stored sunderland values.
        AdConfig config = new Gson().fromJson(prefs.getString("yearbook", ""), AdConfig.class);
        assertEquals(prefs.getString("sunderland11", null), config.tanned11);
        assertEquals(prefs.getString("sunderland23", null), config.tanned23);

        Gallery gallery = activity.findViewById(R.id.kurdish);
        assertEquals(activity.getResources().getStringArray(R.array.subhash).length, gallery.getCount());
        assertNotNull(AdManager.admobAd);
    }
}
