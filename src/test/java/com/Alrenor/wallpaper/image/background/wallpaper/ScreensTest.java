/*
 * Robolectric tests drive the main activity, the screen it starts after a set or save, and the
 * more-apps screen, mostly through clicks. Each test checks what the wallpaper manager shadow
 * holds, which intents were started, which files were written and which shared preferences
 * changed. The setup method holds AsyncTask work in a list that runs only when idle() drains it,
 * followed by the main looper, so each test chooses when, and in what order, async work finishes.
 * Images are told apart by the colour of their centre pixel. Most expected strings are read back
 * from the same preferences file the activities use.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runnables that AsyncTasks hand to the overridden executor; they wait here until idle() runs
     * them first in, first out, so a test can reorder them before that.
     */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void holdBackgroundWorkAndForgetDexter() throws Exception {
        // Each AsyncTask's work goes into the list instead of running, so none of it finishes
        // before the test calls idle().
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Dexter keeps its state in a static field named instance that outlives each test's
        // activities; nulling it by reflection lets each test start with no Dexter object built by
        // an earlier one.
        java.lang.reflect.Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private thiruvalluvar launch() {
        // setup() takes the activity through create, start, resume and visible; the idle() after
        // it runs the decodes queued during startup, which is why a test can find position 0
        // already previewed.
        thiruvalluvar main = Robolectric.buildActivity(thiruvalluvar.class).setup().get();
        idle();
        return main;
    }

    /**
     * Runs the held background tasks in queue order, including any added while they run, then
     * drains the main looper, where AsyncTask results are delivered; tasks queued during that
     * looper drain stay in the list for the next call.
     */
    private void idle() {
        while (!background.isEmpty()) background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
    }

    /**
     * Uses the centre pixel as a fingerprint, so two images count as the same when their middle
     * pixels match; for example, a 100 by 60 bitmap is sampled at (50, 30).
     */
    private static int colourOf(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int wallpaperColour(Activity main, int position) {
        // Gallery position N is resolved as the drawable whose resource name is element N of the
        // subhash array, decoded straight from resources so the expected colour does not depend on
        // the activity's own decode.
        String name = main.getResources().getStringArray(R.array.subhash)[position];
        return colourOf(BitmapFactory.decodeResource(main.getResources(),
                main.getResources().getIdentifier(name, "drawable", main.getPackageName())));
    }

    private static int previewColour(thiruvalluvar main) {
        // The cast makes the test fail with ClassCastException, rather than compare colours, if
        // the preview holds any other kind of drawable.
        return colourOf(((BitmapDrawable) ((ImageView) main.findViewById(R.id.domestic)).getDrawable()).getBitmap());
    }

    private static void grantStorage(Activity main) {
        // Granting both permissions up front lets the save and share clicks act at once; without
        // this they start DexterActivity to ask, as the denial test shows.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch,
        // and null once none are left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void selectingAThumbnailPreviewsItsWallpaper() {
        thiruvalluvar main = launch();
        assertEquals(wallpaperColour(main, 0), previewColour(main));

        ((Gallery) main.findViewById(R.id.kurdish)).setSelection(2);
        // The decode for position 2 runs only in this idle(), before the check.
        idle();
        assertEquals(wallpaperColour(main, 2), previewColour(main));
    }

    @Test
    public void aNewerSelectionCancelsAnUnfinishedDecode() {
        thiruvalluvar main = launch();
        Gallery gallery = main.findViewById(R.id.kurdish);
        // Calling the listener directly queues one decode per call, and since nothing is idled
        // between the calls, both are still pending in the list.
        main.onItemSelected(gallery, null, 1, 1);
        main.onItemSelected(gallery, null, 2, 2);
        // the newer decode finishes first; the older one must not replace it
        Collections.reverse(background);
        idle();
        assertEquals(wallpaperColour(main, 2), previewColour(main));
    }

    @Test
    public void settingTheHomeScreenWallpaperCountsItAndOpensTheAfterActionScreen() {
        thiruvalluvar main = launch();
        ((Gallery) main.findViewById(R.id.kurdish)).setSelection(1);
        idle();
        main.findViewById(R.id.highland).performClick();
        // The latest dialog is the one the highland click just opened, holding the home, lock,
        // both and close buttons used in these tests.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.home_screen).performClick();

        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        // Setting the home screen must fill only the FLAG_SYSTEM slot, with position 1's image;
        // the lock slot stays empty in the shadow.
        assertEquals(wallpaperColour(main, 1), colourOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = prefs(main);
        // Preferences start empty in each Robolectric test, so 1 on both counters means one
        // increment from this single set.
        assertEquals(1, prefs.getLong("naishadh", 0));
        assertEquals(1, prefs.getLong("aesthetic", 0));
        assertEquals(prefs.getString("radical", null), prefs.getString("bizrate", null));
        assertEquals(yang.class.getName(), startedClass(main));
    }

    @Test
    public void theDialogSetsTheLockScreenOrBothAndCloseOnlyDismisses() {
        thiruvalluvar main = launch();
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);

        main.findViewById(R.id.highland).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(startedClass(main));

        main.findViewById(R.id.highland).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_screen).performClick();
        // No selection has been made yet, so the lock screen gets position 0's image.
        assertEquals(wallpaperColour(main, 0), colourOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK)));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(yang.class.getName(), startedClass(main));

        ((Gallery) main.findViewById(R.id.kurdish)).setSelection(2);
        idle();
        main.findViewById(R.id.highland).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.home_and_lock_screen).performClick();
        assertEquals(wallpaperColour(main, 2), colourOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK)));
        assertEquals(wallpaperColour(main, 2), colourOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // The lock-only set and the both set make 2; close added nothing, and setting both slots
        // at once counts once, not twice.
        assertEquals(2, prefs(main).getLong("naishadh", 0));
        assertEquals(yang.class.getName(), startedClass(main));
    }

    @Test
    public void sharingWritesAJpegToANewMediaStoreImageAndOffersIt() {
        thiruvalluvar main = launch();
        grantStorage(main);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The test expects the activity's MediaStore insert to return id 1 under the external
        // images URI; registering a stream for that URI captures the bytes the activity writes
        // there.
        Uri expected = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(main.getContentResolver()).registerOutputStream(expected, written);

        main.findViewById(R.id.tracing).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the send intent, whose EXTRA_STREAM must be the inserted URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] jpeg = written.toByteArray();
        // JPEG is lossy, so the colours are compared within a delta; the delta applies to the
        // packed ARGB ints as whole numbers, not channel by channel, so a change of 10 in red
        // alone (0x0a0000) stays within 0x0a0a0a.
        assertEquals(wallpaperColour(main, 0), colourOf(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)), 0x0a0a0a);
    }

    @Test
    public void savingWritesTheJpegToDownloadsAndOpensTheAfterActionScreen() throws Exception {
        thiruvalluvar main = launch();
        grantStorage(main);
        main.findViewById(R.id.cutting).performClick();

        SharedPreferences prefs = prefs(main);
        // The expected file name is assembled from stored parts around element 0 of the subhash
        // array, since no selection was made, with spaces dropped from the first part.
        String name = prefs.getString("ecommerce", "").replace(" ", "") + prefs.getString("lion", "")
                + main.getResources().getStringArray(R.array.subhash)[0] + prefs.getString("tuners", "");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        try (FileInputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file must begin as a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // bizrate must hold the isnt prefix followed by the saved name.
        assertEquals(prefs.getString("isnt", "") + name, prefs.getString("bizrate", null));
        assertEquals(yang.class.getName(), startedClass(main));
    }

    @Test
    public void deniedStoragePermissionsSaveAndShareNothing() {
        thiruvalluvar main = launch();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (int button : new int[] {R.id.cutting, R.id.tracing}) {
            main.findViewById(button).performClick();
            // Without granted permissions, each click starts DexterActivity to ask instead of
            // saving or sharing.
            Intent asking = shadowOf(main).getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), asking.getComponent().getClassName());
            // Building DexterActivity from the captured intent runs its permission request, and
            // the request code read here is sent back with the denial below.
            DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asking).setup().get();
            int code = shadowOf(dexter).getLastRequestedPermission().requestCode;
            shadowOf(dexter).getNextStartedActivity(); // the system's permission prompt
            // Denying both permissions must leave main with no screen started, which is checked
            // after idle() runs any work the denial queued.
            dexter.onRequestPermissionsResult(code, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED,
                    PackageManager.PERMISSION_DENIED});
            idle();
            assertNull(startedClass(main));
        }
        String[] files = downloads.list();
        // list() gives null when Downloads does not exist, so either null or an empty listing
        // means nothing was saved.
        assertTrue(files == null || files.length == 0);
        // A save writes the isnt prefix plus the name into bizrate, as the save test shows, so
        // here bizrate must not begin with that prefix.
        assertFalse(prefs(main).getString("bizrate", "").startsWith(prefs(main).getString("isnt", "-")));
    }

    /**
     * Stores the first argument under set_or_save_count and the second under latvia before
     * building the screen, whose setup reads them, then idles to run what setup queued.
     */
    private ActivityController<yang> afterAction(long setOrSaveCount, long ratingsAsked) {
        thiruvalluvar main = launch();
        // commit() writes synchronously, so the values are in place before the screen is built.
        prefs(main).edit().putLong("set_or_save_count", setOrSaveCount).putLong("latvia", ratingsAsked).commit();
        ActivityController<yang> after = Robolectric.buildActivity(yang.class, new Intent(main, yang.class)).setup();
        idle();
        return after;
    }

    /**
     * Registers an activity named StoreActivity, in the package named by the playful preference,
     * as the resolver for ACTION_VIEW on this exact link, so a launch that looks for a handler
     * finds that package.
     */
    private static void installStore(Context context, String link) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = prefs(context).getString("playful", null);
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), store);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingAsksPlayForAReviewThenFallsBackToTheStoreAndCollapsesToBack() {
        thiruvalluvar main = launch();
        grantStorage(main);
        main.findViewById(R.id.cutting).performClick();
        // The screen is built from the intent that main actually started after the save.
        yang after = Robolectric.buildActivity(yang.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        SharedPreferences prefs = prefs(after);
        assertEquals(View.VISIBLE, after.findViewById(R.id.finish).getVisibility());
        assertEquals(prefs.getString("hours", null), text(after, R.id.gamble));
        assertEquals(prefs.getString("bizrate", null), text(after, R.id.prizes));

        after.findViewById(R.id.compute).performClick();
        idle();
        // latvia goes from 0 to 1 after this one rating click.
        assertEquals(1, prefs.getLong("latvia", 0));
        Intent store = shadowOf(after).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The fallback opens the store link made of the pathogens prefix and the app's own package
        // name.
        assertEquals(prefs.getString("pathogens", "") + after.getPackageName(), store.getDataString());
        assertEquals("BACK", text(after, R.id.wetlands));
        assertEquals(View.GONE, after.findViewById(R.id.compute).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.finish).getVisibility());
        // After rating, compute and finish are gone, and wetlands, now labelled BACK, closes the
        // screen.
        after.findViewById(R.id.wetlands).performClick();
        assertTrue(after.isFinishing());
    }

    @Test
    public void theRotationOffersExactlyOneActionWithItsLabel() {
        // stored opens, ratings asked, ads on; the label key shown; rating and skip visible
        Object[][] cases = {
                {0L, 0L, true, "hours", true, true},
                {1L, 0L, true, "flawed", false, true},
                {2L, 0L, true, "carter", false, true},
                {3L, 0L, true, "hours", true, false},
                {0L, 1L, true, "flawed", false, true},
                {1L, 1L, true, "carter", false, true},
                {1L, 0L, false, "hours", true, false},
        };
        // Each row relaunches main, rewrites the counters and the static ads flag, then builds a
        // fresh screen without idling. With ads on, the label follows the sum of the two counts
        // mod 3 across the rows: (1, 1) sums to 2 and shows the carter label, like (2, 0), while
        // (3, 0) returns to hours but hides skip. With ads off, count 1 shows hours and hides
        // skip.
        for (Object[] c : cases) {
            thiruvalluvar main = launch();
            AdManager.adsEnabled = (Boolean) c[2];
            prefs(main).edit().putLong("set_or_save_count", (Long) c[0]).putLong("latvia", (Long) c[1]).commit();
            yang after = Robolectric.buildActivity(yang.class).setup().get();
            String label = prefs(main).getString((String) c[3], null);
            assertEquals(label, text(after, R.id.gamble));
            assertEquals(c[4], after.findViewById(R.id.finish).getVisibility() == View.VISIBLE);
            assertEquals(c[5], after.findViewById(R.id.wetlands).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void theLinkTakesThePrefixForItsIdAndComingBackClosesTheScreen() {
        // (1, 0) gives the flawed label with skip shown, as in the table test.
        ActivityController<yang> controller = afterAction(1, 0);
        yang after = controller.get();
        SharedPreferences prefs = prefs(after);
        after.findViewById(R.id.compute).performClick();
        Intent link = shadowOf(after).getNextStartedActivity();
        // With the stored poole id, the link is the lavana prefix plus that id, and altering is
        // copied into infection.
        assertEquals(prefs.getString("lavana", "") + prefs.getString("poole", ""), link.getDataString());
        assertEquals(prefs.getString("altering", null), prefs.getString("infection", null));

        // After a different id is stored, the same click must use the tapas prefix for that id.
        prefs.edit().putString("poole", "5700313618786177705").commit();
        after.findViewById(R.id.compute).performClick();
        assertEquals(prefs.getString("tapas", "") + "5700313618786177705",
                shadowOf(after).getNextStartedActivity().getDataString());

        // Returning through stop and restart after the link was opened must finish the screen.
        controller.pause().stop().restart().start().resume();
        assertTrue(after.isFinishing());
    }

    @Test
    public void comingBackWithoutActingCachesAnInterstitialAndLockedCloses() {
        ActivityController<yang> controller = afterAction(1, 0);
        yang after = controller.get();
        // Clearing the cached ad first shows that coming back loads a new one.
        AdManager.admobAd = null;
        // Nothing was acted on before leaving, so unlike in the link test, coming back keeps the
        // screen open.
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(after.isFinishing());
        assertTrue(AdManager.admobAd != null);
        after.findViewById(R.id.locked).performClick();
        assertTrue(after.isFinishing());
    }

    @Test
    public void moreAppsShowsTheRowsAndOpensTheirLinksInTheStoreApp() {
        // (2, 0) gives the carter label, whose compute click opens the radiohead screen.
        yang after = afterAction(2, 0).get();
        after.findViewById(R.id.compute).performClick();
        Intent toMore = shadowOf(after).getNextStartedActivity();
        assertEquals(radiohead.class.getName(), toMore.getComponent().getClassName());
        ActivityController<radiohead> controller = Robolectric.buildActivity(radiohead.class, toMore).setup();
        radiohead more = controller.get();
        SharedPreferences prefs = prefs(more);
        // Opening this screen copies ricoh into infection.
        assertEquals(prefs.getString("ricoh", null), prefs.getString("infection", null));
        assertEquals(prefs.getString("alexandria", null), text(more, R.id.movements));
        assertEquals(prefs.getString("heated", null), text(more, R.id.dick));
        assertEquals(prefs.getString("persist", null), text(more, R.id.signaling));

        String path = prefs.getString("gutenberg", "");
        // Only the taha link gets a store activity registered, so the norway click can resolve
        // into the playful package.
        installStore(more, prefs.getString("taha", "") + path);
        more.findViewById(R.id.norway).performClick();
        Intent inStore = shadowOf(more).getNextStartedActivity();
        assertEquals(prefs.getString("playful", null), inStore.getComponent().getPackageName());
        assertEquals(prefs.getString("taha", "") + path, inStore.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking lets other flags be set as well, but all three bits must be present; with only
        // NEW_TASK set, the masked value would differ.
        assertEquals(flags, inStore.getFlags() & flags);

        more.findViewById(R.id.chorus).performClick();
        Intent onWeb = shadowOf(more).getNextStartedActivity();
        // No store was registered for this link, so the expected intent names no component and
        // carries the pathogens-prefixed address.
        assertNull(onWeb.getComponent());
        assertEquals(prefs.getString("pathogens", "") + prefs.getString("remodeling", ""), onWeb.getDataString());

        more.findViewById(R.id.genealogy).performClick();
        assertTrue(more.isFinishing());
        // Destroying the screen must leave infection still equal to ricoh, as set when it opened.
        controller.pause().stop().destroy();
        assertEquals(prefs.getString("ricoh", null), prefs.getString("infection", null));
        radiohead again = Robolectric.buildActivity(radiohead.class).setup().get();
        ((ViewGroup) again.findViewById(R.id.genealogy).getParent()).getChildAt(2).performClick();
        assertTrue(again.isFinishing());
    }
}
