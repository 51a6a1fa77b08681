/*
 * Chooses, loads and shows interstitial ads from Google Mobile Ads, Audience Network or Unity Ads,
 * driven by settings kept in one SharedPreferences file. loadSettings unmasks a bundled raw
 * resource into that file. initialize reads network type names, limits and per-placement random
 * weights from it and stores a default config when none is saved. applyConfig runs initialize,
 * applies the stored config through refreshSettings and, when online, compares a Firebase Realtime
 * Database stamp to upload a default or fetch a newer config. showInterstitial and
 * cacheInterstitial pick the first of three keyed units still under its daily request and click
 * caps, then show a loaded ad or start a load through loadAd. All state lives in static fields
 * shared by these methods and the asynchronous SDK callbacks, with the loading and showing flags
 * gating overlapping calls.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Has only static members, so every caller in the process shares one ad state, one pending load
 * and one showing flag.
 */
public class AdManager {

    /**
     * Set by applyConfig and handed to cacheInterstitial by refreshSettings as its autoShow flag.
     */
    private static boolean forceShow;
    /**
     * Re-rolled on each refreshSettings call; while false, both selection methods return false
     * without loading or showing anything.
     */
    public static boolean adsEnabled;

    /**
     * Assigned only in applyConfig when a network is available; fetchRemoteConfig and uploadConfig
     * read through it and so run only after that assignment.
     */
    private static FirebaseDatabase database;
    /**
     * Kept because the Firebase callbacks run after applyConfig returns and need an activity for
     * preferences, toasts and refreshSettings.
     */
    private static Activity mainActivity;

    /**
     * Value of the remote "hastin" child; null until read, and replaced by baseStamp when the
     * remote path has no stamp.
     */
    private static Long remoteStamp;
    /**
     * Stamp of the stored config, 0 when no "yearbook" JSON is stored; a remote stamp above it
     * triggers a fetch.
     */
    private static Long savedStamp;
    private static long plastics;
    /**
     * Parsed from the "repeal" setting in initialize; every default config stored locally or
     * uploaded carries this stamp.
     */
    private static long baseStamp;

    private static String separator;
    private static String emptyString;
    private static String repealDefault;
    /**
     * Appended to logged error messages; read from the "embryos" setting in initialize.
     */
    private static String errorSuffix;
    /**
     * The three keys and data strings from the last cacheInterstitial call, kept so a failed load
     * can rerun the same selection from its callback.
     */
    private static String firstKey;
    private static String secondKey;
    private static String thirdKey;
    private static String firstAdData;
    private static String secondAdData;
    private static String thirdAdData;
    /**
     * Key of the unit last picked by cacheInterstitial.
     */
    private static String chosenKey;

    /**
     * Unit picked by the latest showInterstitial or cacheInterstitial; null when neither found a
     * unit under its caps.
     */
    private static AdUnit activeUnit;
    /**
     * Unit of the latest loadAd; the load callbacks pass its offset, interval and percent to
     * holdAd when showing on load.
     */
    private static AdUnit currentConfig;
    /**
     * Key passed to the latest showAd; click callbacks add their counts under this key, not under
     * placementKey.
     */
    private static String currentKey;

    /**
     * Cached by loadAd; its unknown-type branch reads the error message from it.
     */
    private static SharedPreferences prefs;

    /**
     * The loaded Google ad, non-null from onAdLoaded until the ad is shown or a new loadAd starts.
     */
    public static InterstitialAd admobAd;
    private static com.facebook.ads.InterstitialAd facebookAd;

    /**
     * Type names read from settings in initialize; AdUnit.type is compared against them to choose
     * the SDK in loadAd, showAd and isAdReady.
     */
    private static String facebookType;
    private static String admobType;
    /**
     * Set in onAdLoaded and reset only by the next loadAd.
     */
    private static boolean admobLoaded;

    /**
     * hostActivity is the activity given to loadAd and is used for SDK calls; currentActivity is
     * the latest activity from any entry point and is what the callbacks use.
     */
    private static Activity lastActivity, hostActivity, currentActivity;
    /**
     * Application contexts used for toasts; fallbackContext is set just before showInterstitial
     * calls showAd.
     */
    private static Context appContext,fallbackContext;
    private static AdRequest adRequest;

    /**
     * The listener is non-null only after a Unity unit id split into two parts, and isAdReady
     * treats null as not ready.
     */
    private static IUnityAdsShowListener unityShowListener;
    private static boolean unityLoaded;
    private static String unityGameId="", unityPlacementId="",unityType;

    /**
     * Type and id of the latest loadAd; isAdReady compares against them, and cacheInterstitial
     * clears both when it selects nothing.
     */
    private static String currentType;

    private static String adUnitId;

    /**
     * Key given to loadAd; request counters, the 9999 marks and the load-time holdAd use it.
     */
    private static String placementKey;

    /**
     * showing blocks a second showAd until a show, click or dismiss callback clears it; loading
     * blocks a second loadAd until a load ends.
     */
    private static boolean showing, loading;

    /**
     * initCount counts loadAd calls since the last initialize.
     */
    private static int maxTries,initCount;

    /**
     * showErrors turns on error toasts; autoShow decides whether a finished load shows at once.
     */
    private static boolean pending,autoShow,showErrors;

    /**
     * Working variable of cacheInterstitial; copied into activeUnit when non-null.
     */
    private static AdUnit chosenUnit;

    /**
     * Reads the whole remote record, stores its config and stamp locally and reapplies them;
     * called only after applyConfig finds a newer remote stamp.
     */
    private static void fetchRemoteConfig(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        String pagerank = prefs.getString("pagerank",emptyString);
        String views = prefs.getString("views",emptyString);

        // The database path is the "pagerank" value followed by the "views" value. uploadConfig
        // writes to the same path, and applyConfig reads the stamp from it. database must have been set
        // by applyConfig before this runs.
        DatabaseReference referenceProfile = database.getReference(pagerank + views);
        ValueEventListener eventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the snapshot onto RemoteAdConfig fields; the result is null when
                // nothing is stored at the path, and then nothing is saved.
                RemoteAdConfig post = dataSnapshot.getValue(RemoteAdConfig.class);

                if (post != null) {

                    SharedPreferences prefs = mainActivity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = prefs.edit();
                    Gson gson = new Gson();
                    // Serialized with Gson so refreshSettings can parse it back into an AdConfig
                    // from the same "yearbook" key.
                    String json = gson.toJson(post.loren);
                    myEdit.putString("yearbook", json);
                    // The config and its stamp are saved together, so the next applyConfig compares
                    // against the fetched stamp and does not fetch it again.
                    myEdit.putLong("proceed",post.hastin);
                    myEdit.apply();

                    // Reapplies at once: adsEnabled is rolled again and a new cache starts with
                    // the fetched units, subject to the loading guard in loadAd.
                    refreshSettings(mainActivity);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                // This toast is shown whether or not showErrors is set.
                Toast.makeText(mainActivity, error.getMessage(), Toast.LENGTH_LONG).show();

            }

        };

        // A single-value read fires once and detaches, so remote changes made later are seen only
        // on the next applyConfig.
        referenceProfile.addListenerForSingleValueEvent(eventListener);

    }

    /**
     * Shows the ad already loaded for the given type and counts the show in two daily counters
     * before the SDK call; a Google or Audience Network ad is shown only when its object is
     * non-null.
     */
    private static void showAd(Activity activity,String type,String key) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE);

        // Recorded first so the click callbacks credit clicks to the key that showed, even if the
        // show itself is refused below.
        currentKey=key;

        try {

            String intrusions=prefs.getString("freebsd",emptyString);

            if (type.equals(admobType)) {

                if (admobAd != null) {

                    prefs.edit().putString("infection",intrusions).apply();

                    // A show already in progress makes this call do nothing; the show and click
                    // callbacks clear the flag.
                    if (showing) return;

                    showing=true;

                    SharedPreferences.Editor myEdit = prefs.edit();
                    // java.sql.Date.toString gives yyyy-mm-dd in the local time zone, so dropping
                    // the dashes yields the eight digits used as the day in every counter key, and
                    // counters start over each local day.
                    String currentDate = new Date(System.currentTimeMillis()).toString();
                    if (currentDate==null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                        java.util.Date resultdate = new java.util.Date();
                        currentDate=sdf.format(resultdate);
                    }
                    currentDate=currentDate.replace("-","");

                    // Same key that getDailyRequests reads, so each show adds one to the daily
                    // request count of the last loaded placement, not necessarily of key.
                    String presented="haha" + currentDate + placementKey;
                    prefs.getLong(presented,0);
                    myEdit.putLong(presented,prefs.getLong(presented,0)+1);

                    // A second counter keyed by the "secured" setting value sums shows across all
                    // placements.
                    String quality=prefs.getString("secured",emptyString);
                    presented="haha" + currentDate + quality;
                    myEdit.putLong(presented,prefs.getLong(presented,0)+1);
                    myEdit.apply();
                    // admobAd stays set until onAdShowedFullScreenContent clears it, which keeps a
                    // second show of the same ad from passing the null check.
                    admobAd.show(activity);

                }

            } else if (type.equals(facebookType)) {

                if (facebookAd != null) {

                    prefs.edit().putString("infection",intrusions).apply();

                    if (showing) return;

                    showing=true;

                    SharedPreferences.Editor myEdit = prefs.edit();
                    String currentDate = new Date(System.currentTimeMillis()).toString();
                    if (currentDate==null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                        java.util.Date resultdate = new java.util.Date();
                        currentDate=sdf.format(resultdate);
                    }
                    currentDate=currentDate.replace("-","");

                    String presented="haha" + currentDate + placementKey;
                    prefs.getLong(presented,0);
                    myEdit.putLong(presented,prefs.getLong(presented,0)+1);
                    String quality=prefs.getString("secured",emptyString);
                    presented="haha" + currentDate + quality;
                    myEdit.putLong(presented,prefs.getLong(presented,0)+1);
                    myEdit.apply();
                    // The Audience Network show takes no activity; the ad object was bound to
                    // hostActivity when created.
                    facebookAd.show();

                }

            } else if (type.equals(unityType)) {

                prefs.edit().putString("infection",intrusions).apply();

                if (showing) return;

                showing=true;

                SharedPreferences.Editor myEdit = prefs.edit();
                String currentDate = new Date(System.currentTimeMillis()).toString();
                if (currentDate==null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                    java.util.Date resultdate = new java.util.Date();
                    currentDate=sdf.format(resultdate);
                }
                currentDate=currentDate.replace("-","");

                String  presented="haha" + currentDate + placementKey;
                prefs.getLong(presented,0);
                myEdit.putLong(presented,prefs.getLong(presented,0)+1);
                String quality=prefs.getString("secured",emptyString);
                presented="haha" + currentDate + quality;
                myEdit.putLong(presented,prefs.getLong(presented,0)+1);
                myEdit.apply();
                // Shows the placement parsed by the latest loadAd; key only affects the counters.
                UnityAds.show(activity, unityPlacementId,new UnityAdsShowOptions(), unityShowListener);

            } else {

                // An unknown type shows nothing and only produces the "hazel" message when
                // showErrors is set.
                if (showErrors
                ) {

                    Toast.makeText(fallbackContext, prefs.getString("hazel",emptyString), Toast.LENGTH_LONG).show();

                }

            }

        } catch (Exception e) {

            // Any exception from the branches above is logged and, with showErrors, shown as a
            // toast rather than passed to the caller.
            Log.e("helpdesk", e.getMessage());

            if (showErrors
            ) {

                Toast.makeText(fallbackContext, e.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Builds the default AdConfig from the flat settings written by loadSettings and stores it as
     * "yearbook" JSON; initialize and applyConfig call it when no stamp is stored.
     */
    private static void persistConfig(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        AdConfig fca = new AdConfig();

        fca.tanned16 = prefs.getString("sunderland16","");
        fca.tanned24 = prefs.getString("sunderland24","");
        fca.tanned32 = prefs.getString("sunderland32","");
        // Long.parseLong throws NumberFormatException when the setting is missing or not numeric,
        // so "ruby", "intensity", "shame" and "hormones" must hold numbers.
        fca.treatments = Long.parseLong(prefs.getString("ruby",emptyString));
        fca.tanned11 = prefs.getString("sunderland11","");
        fca.tanned12 = prefs.getString("sunderland12","");
        fca.tanned21 = prefs.getString("sunderland21","");
        fca.tanned25 = prefs.getString("sunderland25","");
        fca.tanned34 = prefs.getString("sunderland34","");
        fca.tanned26 = prefs.getString("sunderland26","");
        fca.tanned23 = prefs.getString("sunderland23","");
        fca.denote = prefs.getString("dhinanta",emptyString);
        fca.stadium = prefs.getString("poole",emptyString);
        fca.tanned33 = prefs.getString("sunderland33",""  );
        fca.manuscript = prefs.getString("jackson",emptyString);
        fca.tanned35 =   prefs.getString("sunderland35","");
        // The default config always carries 0 here.
        fca.decorative = 0;
        fca.tanned14 =   prefs.getString("sunderland14","");
        fca.packaging = Long.parseLong(prefs.getString("intensity",emptyString));
        fca.tanned22 =   prefs.getString("sunderland22","");
        fca.tanned13 =   prefs.getString("sunderland13","");
        fca.mall = Long.parseLong(prefs.getString("shame",emptyString));
        fca.tanned15 =   prefs.getString("sunderland15","");
        fca.yearly = prefs.getString("pokemon",emptyString);
        fca.tanned31 =   prefs.getString("sunderland31","");
        fca.tanned36 =   prefs.getString("sunderland36","");
        fca.pixmania = Long.parseLong(prefs.getString("hormones",emptyString));

        Gson gson = new Gson();
        String json = gson.toJson(fca);

        SharedPreferences.Editor myEdit = prefs.edit();
        // The stored config is stamped with baseStamp, and applyConfig compares that stamp with the
        // remote one to decide whether to fetch.
        myEdit.putLong("proceed",baseStamp);
        myEdit.putString("yearbook",json);
        myEdit.apply();

    }

    /**
     * Reports whether the unit asked for is the one loadAd last started and its network already
     * holds a loaded ad.
     */
    private static boolean isAdReady(Activity activity,String type,String unitId) {

        // Updated before any check, so callbacks later use this activity even when the answer is
        // false.
        currentActivity = activity;

        if (currentType == null) return false;

        // A different type or id than the last load counts as not ready, so showInterstitial then
        // loads the requested unit fresh.
        if (!currentType.equals(type)) return false;

        if (!adUnitId.equals(unitId)) return false;

        if (hostActivity == null) return false;

        if (activity == null) return false;

        try {

            if (initCount == 0) return false;

            if (type.equals(admobType)) {

                if (admobAd == null) return false;

                return admobLoaded;

            } else if (type.equals(facebookType)) {

                if (facebookAd == null) return false;

                // Audience Network is asked directly rather than through a flag; facebookAd is
                // nulled on dismiss, click and error, which also makes this false.
                return facebookAd.isAdLoaded();

            } else if (type.equals(unityType)) {

                if (unityShowListener == null) return false;

                // Set by the Unity load callback and cleared by onUnityAdsShowStart.
                return unityLoaded;

            } else {

                return false;

            }

        } catch (Exception e) {

            Log.e("helpdesk", e.getMessage()+errorSuffix);

            if (showErrors
            ) {

                Toast.makeText(fallbackContext, e.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

        return false;

    }

    private static boolean isNetworkAvailable(Activity activity) {

        // getActiveNetworkInfo returns null when no network is active, which the check below
        // covers.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected. Without one,
        // applyConfig relies on stored settings only.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Wraps the same default config that persistConfig builds with baseStamp as "hastin" and
     * writes it to the database path; applyConfig calls it only when the remote stamp is missing.
     */
    private static void uploadConfig(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        AdConfig fca = new AdConfig();

        // Same parse requirement as persistConfig: these four settings must be numeric.
        fca.pixmania = Long.parseLong(prefs.getString("hormones",emptyString));
        fca.tanned36 = prefs.getString("sunderland36","");
        fca.tanned32 = prefs.getString("sunderland32","");
        fca.tanned13 = prefs.getString("sunderland13","");
        fca.tanned11 = prefs.getString("sunderland11","");
        fca.tanned22 = prefs.getString("sunderland22","");
        fca.denote = prefs.getString("dhinanta",emptyString);
        fca.tanned14 = prefs.getString("sunderland14","");
        fca.tanned16 = prefs.getString("sunderland16","");
        fca.decorative = 0;
        fca.mall = Long.parseLong(prefs.getString("shame",emptyString));
        fca.tanned23 = prefs.getString("sunderland23","");
        fca.tanned24 = prefs.getString("sunderland24","");
        fca.manuscript = prefs.getString("jackson",emptyString);
        fca.yearly = prefs.getString("pokemon",emptyString);
        fca.tanned12 = prefs.getString("sunderland12","");
        fca.tanned25 = prefs.getString("sunderland25","");
        fca.tanned21 = prefs.getString("sunderland21","");
        fca.stadium = prefs.getString("poole",emptyString);
        fca.packaging = Long.parseLong(prefs.getString("intensity",emptyString));
        fca.tanned26 = prefs.getString("sunderland26","");
        fca.tanned33 = prefs.getString("sunderland33","");
        fca.treatments = Long.parseLong(prefs.getString("ruby",emptyString));
        fca.tanned35 = prefs.getString("sunderland35","");
        fca.tanned34 = prefs.getString("sunderland34","");
        fca.tanned15 = prefs.getString("sunderland15","");
        fca.tanned31 = prefs.getString("sunderland31","");

        RemoteAdConfig posts = new RemoteAdConfig();
        posts.hastin = baseStamp;
        posts.loren = fca;

        String pagerank = prefs.getString("pagerank",emptyString);
        String views = prefs.getString("views",emptyString);

        // Same path that applyConfig reads the stamp from, formed by joining "pagerank" and
        // "views" with nothing between.
        DatabaseReference referenceProfile = database.getReference(pagerank + views);
        // setValue replaces everything stored at that path with this record.
        referenceProfile.setValue(posts);

    }

    /**
     * Reads the bundled raw resource, unmasks it and stores each quoted key and value pair it
     * holds; initialize depends on these settings, for instance to parse "repeal".
     */
    public static void loadSettings(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        BufferedReader in = null;
        try {

            InputStream inputStream = activity.getResources().openRawResource(com.Alrenor.wallpaper.image.background.wallpaper.R.raw.ingram);
            in = new BufferedReader(new InputStreamReader(inputStream));

            char[] buffer =new char[inputStream.available()];
            in.read(buffer);
            // Closed here and again in finally; closing an already closed BufferedReader does
            // nothing.
            in.close();

            String str = new String(buffer);

            // the bundled settings are hex text XOR-masked with a key derived from the package name
            str=decodeXor(str,xorHex("com.Alrenor.wallpaper.image.background.wallpapergoogle","repapllaw.dnuorgkcab.egami.repapllaw.epacsdnaL.moc"));
            SharedPreferences.Editor myEdit = prefs.edit();

            // Each line is split on double quotes, so a line "a":"b" gives the pieces "", "a",
            // ":", "b"; piece 1 is stored as the key and piece 3 as the value, and lines with
            // fewer than four pieces are skipped.
            String[] allKeys = str.split("\n");
            String key=null,value=null;
            for (int i=0;i<allKeys.length;i++) {
                String keyvalue[]=allKeys[i].split("\"");
                if (keyvalue.length>3) {
                    key=keyvalue[1];
                    value=keyvalue[3];
                    myEdit.putString(key,value);
                }
            }

            // apply updates the in-memory preferences at once and writes to disk later, so
            // initialize can read these values right after this returns.
            myEdit.apply();

        } catch (IOException io){

            // Only read failures are caught here; a malformed hex string throws out of decodeXor
            // to the caller.
            Log.e("ContentValues", io.getMessage());

        } finally {

            if (in != null){
                try {

                    in.close();

                } catch (IOException io) {

                    Log.e("ContentValues", io.getMessage());

                }

            }
        }
    }

    /**
     * Applies the stored config: rolls adsEnabled from its percentage, sets showErrors and starts
     * caching the first unit set; called by applyConfig and again after a remote fetch.
     */
    private static void refreshSettings(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = prefs.getString("yearbook",emptyString);
        // fromJson returns null for an empty "yearbook", and the next read would then throw.
        // applyConfig and initialize write the bundled config when no stamp is stored, which keeps this
        // non-null on those paths.
        AdConfig fca = gson.fromJson(json, AdConfig.class);

        // Generate a random number between 1 and 100
        Random random = new Random();
        int randomInt = random.nextInt(100) + 1;
        // randomInt is uniform in 1..100, so treatments works as a percentage. With 30, adsEnabled is
        // true on about 30 of every 100 calls. A value of 100 or more always enables selection and
        // 0 or less always disables it. showInterstitial and cacheInterstitial select nothing while adsEnabled is
        // false.
        if (randomInt> fca.treatments) {

            adsEnabled =false;

        } else adsEnabled =true;

        String tablet=prefs.getString("tablet",emptyString);

        // Error toasts are enabled only when the config's "denote" value equals the "tablet"
        // setting.
        if (fca.denote.equals(tablet)) {

            showErrors =true;

        } else showErrors =false;

        // These three settings are the placement keys; they pair in order with the config's
        // tanned11, tanned12 and tanned13 unit strings.
        String vaults=prefs.getString("vaults",emptyString);
        String shubhranshu=prefs.getString("shubhranshu",emptyString);
        String bruce=prefs.getString("bruce",emptyString);

        // The forceShow flag from applyConfig is passed as autoShow, so the first cached ad either
        // shows as soon as it loads or waits for showInterstitial.
        cacheInterstitial(activity,shubhranshu,fca.tanned11,vaults,fca.tanned12,bruce,fca.tanned13,forceShow);

    }

    /**
     * Drops any previous ad, records the unit in shared fields and starts one asynchronous load on
     * the SDK that matches the unit type; the callbacks finish the work.
     */
    private static void loadAd(AdUnit item, Activity activity, String key, boolean autoShow) {

        // Only one load runs at a time. The load and show callbacks of each network clear loading,
        // as does a load that cannot start, and a call made while a load is pending is dropped,
        // not queued.
        if (loading) return;
        loading=true;

        prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        appContext = activity.getApplicationContext();

        plastics = item.plastics;
        // initCount stays 0 from initialize until the first load, so isAdReady reports false before
        // any load has been attempted.
        initCount++;
        // The callbacks run after this method returns and read these fields rather than the
        // arguments, so a later loadAd changes what an earlier callback uses.
        adUnitId = item.unitId;
        AdManager.autoShow =autoShow;
        currentActivity = activity;
        currentConfig =item;
        currentType = item.type;
        placementKey = key;
        hostActivity = activity;

        try {

            // A loaded but unshown ad from any network is discarded whenever a new load starts.
            admobAd =null;
            admobLoaded =false;

            unityShowListener =null;
            unityLoaded =false;

            facebookAd =null;
            pending =false;

            if (currentType.equals(admobType)) {

                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("your device id should go here"))
                        .build();

                MobileAds.setRequestConfiguration(requestConfiguration);

                // The request is built once per load and stored with the other shared state.
                adRequest = new AdRequest.Builder().build();

                FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

                    @Override
                    public void onAdClicked() {

                        // Uses currentActivity, which may belong to a different screen than the
                        // one that loaded the ad.
                        SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit = prefs.edit();
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        if (currentDate==null) {

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            java.util.Date resultdate = new java.util.Date();
                            currentDate = sdf.format(resultdate);

                        }
                        currentDate = currentDate.replace("-", "");
                        // The "presented" counters are incremented only from click callbacks.
                        // getDailyPresented and clickCap therefore count clicks per day.
                        String presentedKey = "presented" + currentDate + currentKey;
                        myEdit.putLong(presentedKey, prefs.getLong(presentedKey, 0) + 1);
                        String quality = prefs.getString("secured", emptyString);
                        presentedKey = "presented" + currentDate + quality;
                        myEdit.putLong(presentedKey, prefs.getLong(presentedKey, 0) + 1);
                        myEdit.apply();
                        // A click also ends the showing state, so showAd can run again.
                        showing =false;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        // Clearing the ad once it is on screen makes isAdReady false, since it
                        // checks admobAd before admobLoaded.
                        admobAd =null;

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {

                        // Clearing loading on a failed show or dismissal lets the next loadAd
                        // proceed.
                        loading =false;
                        showing =false;

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        loading =false;
                        showing =false;

                    }

                };

                InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd mInterstitialAd) {

                        // The content callback is attached before any show so click, show and
                        // dismiss events are tracked.
                        admobAd = mInterstitialAd;
                        admobLoaded =true;

                        loading =false;

                        admobAd.setFullScreenContentCallback(fullScreenCallback);

                        // When showing on load, holdAd counts this as an activation of the
                        // placement and allows the show only on a due activation.
                        if (AdManager.autoShow) {

                            SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE);
                            if (!holdAd(currentActivity, placementKey, currentConfig.offset, currentConfig.interval, currentConfig.percent)) {

                                showAd(currentActivity, currentConfig.type, placementKey);

                            }

                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // Handle the error
                        loading =false;
                        // Nulling the ad keeps isAdReady and showAd from using a failed load.
                        admobAd = null;
                        String errorMessage = loadAdError.getMessage();
                        Log.i("racism", errorMessage);

                        int code=loadAdError.getCode();

                        // For these codes the day's request counter for this placement is set to
                        // 9999. That puts it at or above any requestCap up to 9999, so the
                        // rerun below skips this unit and falls through to the next one. The
                        // counter starts over with the next date.
                        if (code == 3 || code == 1) {

                            SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

                            SharedPreferences.Editor myEdit = prefs.edit();
                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            if (currentDate == null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                                java.util.Date resultdate = new java.util.Date();
                                currentDate = sdf.format(resultdate);
                            }
                            currentDate = currentDate.replace("-", "");

                            myEdit.putLong("haha" + currentDate + placementKey, 9999);
                            myEdit.apply();

                            // Passing AdManager.autoShow lets the fallback unit keep the original
                            // request's choice of whether to show on load.
                            cacheInterstitial(currentActivity, firstKey, firstAdData, secondKey, secondAdData, thirdKey, thirdAdData,AdManager.autoShow);

                        }

                    }

                };

                // Loads with hostActivity; the result arrives in loadCallback.
                InterstitialAd.load(hostActivity, adUnitId, adRequest, loadCallback);

            } else if (currentType.equals(facebookType)) {

                // Created before loading so isAdReady can ask isAdLoaded on it while the load
                // runs.
                facebookAd = new com.facebook.ads.InterstitialAd(hostActivity, adUnitId);

                InterstitialAdListener listener = new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                        // Display and impression also clear showing, unlike the Google branch
                        // where click, failure or dismissal do.
                        showing=false;

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        showing=false;
                        // Releasing the ad after dismissal makes isAdReady false until the next
                        // load.
                        facebookAd=null;

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        showing = false;
                        facebookAd=null;
                        // Errors reach here for both load and show failures; clearing loading lets
                        // a later loadAd run.
                        loading =false;
                        System.out.println(adError.getErrorMessage());

                        if (showErrors
                        ) {
                            Toast.makeText(currentActivity, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                        int code = adError.getErrorCode();
                        // For these codes the same 9999 mark and fallback rerun as in the Google
                        // branch apply.
                        if (code == 1001 || code == 1002 || code == 1011 || code == 1012 || code == 1203) {

                            SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
                            SharedPreferences.Editor myEdit = prefs.edit();
                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            if (currentDate == null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                                java.util.Date resultdate = new java.util.Date();
                                currentDate = sdf.format(resultdate);
                            }
                            currentDate = currentDate.replace("-", "");

                            myEdit.putLong("haha" + currentDate + placementKey, 9999);
                            myEdit.apply();

                            cacheInterstitial(currentActivity, firstKey, firstAdData, secondKey, secondAdData, thirdKey, thirdAdData,AdManager.autoShow);

                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Loaded state is not stored in a flag; isAdReady reads it from the SDK.
                        loading =false;

                        if (AdManager.autoShow) {

                            SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE);
                            if (!holdAd(currentActivity, placementKey, currentConfig.offset, currentConfig.interval, currentConfig.percent)) {

                                showAd(currentActivity, currentConfig.type, placementKey);

                            }

                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit = prefs.edit();
                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        if (currentDate==null) {


                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            java.util.Date resultdate = new java.util.Date();
                            currentDate = sdf.format(resultdate);

                        }
                        currentDate = currentDate.replace("-", "");
                        String presentedKey = "presented" + currentDate + currentKey;
                        myEdit.putLong(presentedKey, prefs.getLong(presentedKey, 0) + 1);
                        String quality = prefs.getString("secured", emptyString);
                        presentedKey = "presented" + currentDate + quality;
                        myEdit.putLong(presentedKey, prefs.getLong(presentedKey, 0) + 1);
                        myEdit.apply();
                        // A click releases the ad and ends the showing state.
                        facebookAd = null;
                        showing = false;

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                        showing=false;

                    }

                };

                // Starts the load with the listener attached.
                facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(listener).build());

            } else if (currentType.equals(unityType)) {

                // the unit id holds "gameId#placementId"
                String[] parts = adUnitId.split("#");
                unityGameId="";
                unityPlacementId="";
                // A unit id without exactly one "#" leaves the listener null and clears loading,
                // so the unit never becomes ready; "game#place" gives game id "game" and placement
                // "place".
                if (parts.length == 2) {

                    unityGameId=parts[0];
                    unityPlacementId=parts[1];
                    unityShowListener = new IUnityAdsShowListener() {

                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

                            showing=false;

                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {

                            showing=false;
                            // A shown placement is spent, so isAdReady is false until it loads again.
                            unityLoaded =false;

                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {

                            // Click counting mirrors the other networks, under currentKey and the
                            // "secured" value.
                            showing=false;

                            SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

                            SharedPreferences.Editor myEdit = prefs.edit();
                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            if (currentDate==null) {

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                java.util.Date resultdate = new java.util.Date();
                                currentDate = sdf.format(resultdate);

                            }
                            currentDate = currentDate.replace("-", "");
                            String presentedKey = "presented" + currentDate + currentKey;
                            myEdit.putLong(presentedKey, prefs.getLong(presentedKey, 0) + 1);
                            String quality = prefs.getString("secured", emptyString);
                            presentedKey = "presented" + currentDate + quality;
                            myEdit.putLong(presentedKey, prefs.getLong(presentedKey, 0) + 1);
                            myEdit.apply();

                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                            showing=false;

                        }

                    };

                    IUnityAdsLoadListener unityLoadListener = new IUnityAdsLoadListener() {

                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {

                            // Marks the placement ready and frees the loading guard before a
                            // possible show.
                            unityLoaded =true;

                            loading =false;

                            if (AdManager.autoShow) {

                                SharedPreferences prefs = currentActivity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE);
                                if (!holdAd(currentActivity, placementKey, currentConfig.offset, currentConfig.interval, currentConfig.percent)) {

                                    showAd(currentActivity, currentConfig.type, placementKey);

                                }

                            }

                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

                            // Unlike the other networks, a failed Unity load leaves no 9999 mark
                            // and starts no fallback.
                            loading =false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);

                        }

                    };

                    IUnityAdsInitializationListener initListener = new IUnityAdsInitializationListener() {

                        @Override
                        public void onInitializationComplete() {

                            // The placement is loaded only after the SDK finishes initializing
                            // with the parsed game id.
                            UnityAds.load(unityPlacementId,unityLoadListener);

                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

                            loading =false;

                        }

                    };

                    // Initializes with test mode off, using the game id from the unit string.
                    UnityAds.initialize(hostActivity, unityGameId, false, initListener);

                } else loading =false;

            } else {

                // An unknown type ends the load attempt at once and only reports the "hazel"
                // message when showErrors is set.
                loading =false;

                if (showErrors
                        ) {

                    Toast.makeText(appContext, prefs.getString("hazel",emptyString), Toast.LENGTH_LONG).show();

                }

            }

        } catch (Exception e) {

            // Any exception while starting a load clears loading so later calls are not blocked.
            loading =false;
            System.out.println(e.getMessage());
            Log.e("helpdesk", e.getMessage()+errorSuffix);

            if (showErrors
            ) {

                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Prepares shared state from the stored settings: starts two ad SDKs, reads type names and
     * limits, draws random weights for each placement and stores a default config when none is
     * saved.
     */
    public static void initialize(Activity activity) {

        // The init result is not awaited; loads can be requested before it completes.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {

            @Override

            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {



            }

        });

        AudienceNetworkAds.initialize(activity);

        // Set here, so methods that use emptyString as a read default behave as intended only
        // after initialize has run.
        emptyString="";
        separator="-";

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        repealDefault = prefs.getString("valentine",emptyString);
        // weightSign and baseStamp both come from the "repeal" setting, falling back to the
        // "valentine" setting; an empty or non-numeric value throws NumberFormatException.
        int weightSign = Integer.parseInt(prefs.getString("repeal",repealDefault));
        baseStamp = Long.parseLong(prefs.getString("repeal", repealDefault));
        String concise = prefs.getString("concise",emptyString);
        String paved = prefs.getString("paved",emptyString);
        String radhak = prefs.getString("radhak",emptyString);
        String worked = prefs.getString("worked",emptyString);
        String effective = prefs.getString("effective",emptyString);
        String abhrakasin = prefs.getString("abhrakasin",emptyString);
        String shubhranshu = prefs.getString("shubhranshu",emptyString);
        String pcos = prefs.getString("pcos",emptyString);
        String deny = prefs.getString("deny",emptyString);
        String original = prefs.getString("original",emptyString);
        String locker = prefs.getString("locker",emptyString);
        String elemental = prefs.getString("elemental",emptyString);
        String spoken = prefs.getString("spoken",emptyString);
        String bruce = prefs.getString("bruce",emptyString);
        String vaults = prefs.getString("vaults",emptyString);
        String flats = prefs.getString("flats",emptyString);
        String mansion = prefs.getString("mansion",emptyString);
        String kind = prefs.getString("kind",emptyString);

        showErrors =false;
        adsEnabled =true;
        showing =false;
        loading =false;

        SharedPreferences.Editor myEdit=prefs.edit();

        myEdit.putLong("unfinished",0);
        myEdit.putLong("aesthetic",0);
        myEdit.putLong("amino",0);

        // Each of the 18 placement keys gets a "domino" weight drawn from 1 to weightSign, redrawn
        // on every initialize; nextInt throws when weightSign is 0 or less.
        Random rd = new Random();
        int number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+flats,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+worked,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+vaults,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+locker,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+spoken,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+bruce,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+deny,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+abhrakasin,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+mansion,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+elemental,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+shubhranshu,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+pcos,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+kind,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+effective,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+paved,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+concise,number);
        number = rd.nextInt(weightSign) + 1;

        myEdit.putLong("domino"+original,number);
        number = rd.nextInt(weightSign) + 1;
        myEdit.putLong("domino"+radhak,number);

        // Reset so isAdReady reports false until loadAd runs again.
        initCount = 0;
        errorSuffix = prefs.getString("embryos",emptyString);
        repealDefault = prefs.getString("valentine",emptyString);
        unityType = prefs.getString("jaganmay",emptyString);
        admobType = prefs.getString("published",emptyString);
        // Parsed with the same fallback as weightSign, so it must also be numeric.
        maxTries = Integer.parseInt(prefs.getString("delaware",repealDefault));
        facebookType = prefs.getString("omprakash",emptyString);

        savedStamp=(long) 0;
        // A stamp counts only when "yearbook" JSON exists; otherwise savedStamp stays 0 and the
        // default config is written.
        if (!prefs.getString("yearbook",emptyString).equals(emptyString)) savedStamp=prefs.getLong("proceed",(long) 0);

        if (savedStamp==0) {

            persistConfig(activity);
            savedStamp=baseStamp;

        }

    }

    /**
     * XORs each character of a with the matching character of b, with b doubled until it is long
     * enough, and returns two lowercase hex digits per character, e.g. 'A' (0x41) with 'B' (0x42)
     * gives "03".
     */
    private static String xorHex(String a, String b) {

        while (b.length()<a.length()) b+=b;

        String hex="";
        for (int i = 0; i < a.length(); i++) {
            String hexlet = Integer.toHexString(a.charAt(i) ^ b.charAt(i));
            // Pads single digits so each character takes exactly two hex digits, which decodeXor
            // relies on when reading pairs.
            if (hexlet.length()<2) hexlet="0"+hexlet;
            if (i==0) hex=hexlet;
            else hex+=hexlet;
        }

        return hex;

    }

    /**
     * Returns today's request count for a placement key: shows counted by showAd plus any 9999
     * mark from a failed load, or 0 when none is recorded.
     */
    public static long getDailyRequests(Activity activity,String key) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        String currentDate = new Date(System.currentTimeMillis()).toString();
        if (currentDate==null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            java.util.Date resultdate = new java.util.Date();
            currentDate=sdf.format(resultdate);
        }
        currentDate=currentDate.replace("-","");
        String haha;
        haha="haha" + currentDate + key;
        long haha_count=Long.valueOf(activity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE).getLong(haha,0));
        return haha_count;

    }

    /**
     * Reads today's "presented" counter for key, 0 when none is recorded.
     */
    private static long getDailyPresented(Activity activity,String key) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        String currentDate = new Date(System.currentTimeMillis()).toString();
        if (currentDate==null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            java.util.Date resultdate = new java.util.Date();
            currentDate=sdf.format(resultdate);
        }
        currentDate=currentDate.replace("-","");
        String haha;
        haha="presented" + currentDate + key;
        long haha_count=Long.valueOf(activity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE).getLong(haha,0));
        return haha_count;

    }

    // counts this activation and returns false only when the ad may be shown now
    private static Boolean holdAd(Activity activity, String projected, Long time, Long count, Long percent) {

        // Every call adds one activation to the placement's count, even when the result holds the
        // ad back.
        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);

        SharedPreferences.Editor myEdit = prefs.edit();

        String activations = "attacker" + projected;
        Long activations_count=prefs.getLong(activations,0);

        activations_count++;
        myEdit.putLong(activations,activations_count);
        myEdit.apply();

        prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        String second_tag="domino"+projected;
        // The weight drawn by initialize; a key without one reads 0, which passes any positive
        // percent. With weights drawn from 1 to 100 and percent 40, pivot < 40 holds for 39 of the
        // 100 values.
        Long pivot=prefs.getLong(second_tag,0);

        // Activations count from 1, so with time=2 and count=3 the ad may show on activations 3,
        // 6, 9 and so on, where items is 0, 3, 6; the calls in between leave a non-zero remainder.
        // A count of zero makes the long modulo throw ArithmeticException, so every unit needs
        // interval of at least 1.
        Long items=activations_count-time-1;

        // All three must hold: the activation count is past the offset, it falls on the interval
        // step, and the drawn weight is below percent.
        if (activations_count > time && items % count == 0 && pivot < percent){

            return false;

        } else return true;

    }

    public static boolean showInterstitial(Activity activity, String firstKey, String firstData, String secondKey, String secondData, String thirdKey, String thirdData) {

        // Each key goes with the data of the same number, and the pairs are tried in that order.
        // A null data string becomes "", which gives a unit with an empty id that is never selected.
        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE);
        // Recorded for the callbacks before any check, even when nothing is selected.
        currentActivity = activity;

        if (firstData==null) firstData="";
        AdUnit first=new AdUnit(firstData);
        if (secondData==null) secondData="";
        AdUnit second=new AdUnit(secondData);
        if (thirdData==null) thirdData="";
        AdUnit third=new AdUnit(thirdData);

        prefs.getLong("latvia",(long) 0);

        if (adsEnabled) {

            // The first key's counts are read before knowing whether its unit is usable; later
            // keys are read only when needed.
            long requested = getDailyRequests(activity, firstKey);
            long presented = getDailyPresented(activity, firstKey);
            activeUnit = null;
            String choiceKey = " ";

            // Units are tried in the order given. The first one with a non-empty id whose daily
            // request count is under requestCap and whose daily click count is under clickCap wins.
            // Later units are checked only when the earlier ones fail.
            if (!first.unitId.equals("")) {

                if (requested < first.requestCap && presented < first.clickCap) {

                    activeUnit = first;
                    choiceKey = firstKey;

                }

            }

            if (activeUnit == null) {

                requested = getDailyRequests(activity, secondKey);
                presented = getDailyPresented(activity, secondKey);

                if (!second.unitId.equals("")) {

                    if (requested < second.requestCap && presented < second.clickCap) {

                        activeUnit = second;
                        choiceKey = secondKey;

                    }

                }

            }
            if (activeUnit == null) {

                requested = getDailyRequests(activity, thirdKey);
                presented = getDailyPresented(activity, thirdKey);

                if (!third.unitId.equals("")) {

                    if (requested < third.requestCap && presented < third.clickCap) {

                        activeUnit = third;
                        choiceKey = thirdKey;

                    }

                }

            }

            // With no unit under its caps the method falls through to return false.
            if (activeUnit != null) {

                // If the chosen unit is not loaded, a load starts with show-on-load and the method
                // returns true at once; whether the ad appears is then decided by holdAd in the
                // load callback.
                if (!isAdReady(activity, activeUnit.type,activeUnit.unitId)) {

                    loadAd(activeUnit, activity, choiceKey,true);

                    return true; //true waiting for an ad to be loaded

                } else {

                    // A held activation returns false without starting any load.
                    if (!holdAd(activity,choiceKey,activeUnit.offset,activeUnit.interval,activeUnit.percent)) {

                        try {

                            // Recorded before showAd so its error toasts have a context.
                            lastActivity = activity;

                            fallbackContext=activity.getApplicationContext();

                            showAd(activity, activeUnit.type, choiceKey);

                            return true; //true if ad is presenting

                        } catch (Exception e) {

                            Log.e("helpdesk", e.getMessage()+errorSuffix);

                            if (showErrors
                            ) {

                                Toast.makeText(fallbackContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        }

                    } else return false;

                }

            }

        }

        return false; //false if no ad has been presented

    }

    /**
     * Selects a unit as showInterstitial does but only starts its load, showing on load when
     * autoshow is set; returns true when a unit was selected even if loadAd ignored the call
     * because a load was pending.
     */
    public static boolean cacheInterstitial(Activity activity, String first, String firstData, String second, String secondData, String third, String thirdData, boolean autoshow) {

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya",Context.MODE_PRIVATE);

        // Stored before nulls are replaced, so the fallback rerun in the load callbacks passes the
        // original arguments.
        secondKey =second;firstKey=first;thirdKey=third;
        secondAdData =secondData;firstAdData =firstData;thirdAdData =thirdData;

        if (firstData ==null) firstData ="";
        AdUnit first_=new AdUnit(firstData);
        if (secondData ==null) secondData ="";
        AdUnit second_=new AdUnit(secondData);
        if (thirdData ==null) thirdData ="";
        AdUnit third_=new AdUnit(thirdData);

        prefs.getLong("latvia",(long) 0);

        // When ads are disabled nothing is selected and the last load's type and id are left as
        // they were.
        if (adsEnabled) {

            long requested = getDailyRequests(activity, first);
            long presented = getDailyPresented(activity, first);
            chosenUnit = null;
            String choiceKey = " ";

            if (!first_.unitId.equals("")) {

                if (requested < first_.requestCap && presented < first_.clickCap) {

                    chosenUnit = first_;
                    choiceKey = first;

                }

            }

            if (chosenUnit == null) {

                requested = getDailyRequests(activity, second);
                presented = getDailyPresented(activity, second);

                if (!second_.unitId.equals("")) {

                    if (requested < second_.requestCap && presented < second_.clickCap) {

                        chosenUnit = second_;
                        choiceKey = second;

                    }

                }

            }
            if (chosenUnit == null) {

                requested = getDailyRequests(activity, third);
                presented = getDailyPresented(activity, third);

                if (!third_.unitId.equals("")) {

                    if (requested < third_.requestCap && presented < third_.clickCap) {

                        chosenUnit = third_;
                        choiceKey = third;

                    }

                }

            }

            if (chosenUnit != null) {

                chosenKey=choiceKey;
                // activeUnit is also updated, so a following showInterstitial starts from this
                // unit's state until it picks its own.
                activeUnit=chosenUnit;
                loadAd(activeUnit, activity, choiceKey,autoshow);

                return true; //if ad has been selected to cache

            } else {

                // Clearing the type makes isAdReady false for every unit until a new load starts.
                currentType=null;
                adUnitId=null;

            }

        }

        return false; //if no ad has been selected to cache

    }

    /**
     * Returns the key of the latest showAd call, or null before any.
     */
    public static String getCurrentKey() {

        return currentKey;

    }

    /**
     * Main entry point: runs initialize, applies the stored config at once and, when online,
     * checks the remote stamp to upload a default or fetch a newer config; each call re-rolls the
     * placement weights.
     */
    public static void applyConfig(Activity activity, boolean autoshow) {

        initialize(activity);

        SharedPreferences prefs = activity.getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        savedStamp=(long) 0;
        String json = prefs.getString("yearbook",emptyString);
        // Kept for refreshSettings, which passes it on as autoShow, including after a remote
        // fetch.
        forceShow = autoshow;
        mainActivity =activity;
        Gson gson = new Gson();
        if (!json.equals(emptyString)) savedStamp=prefs.getLong("proceed",(long) 0);

        if (savedStamp==0) {

            persistConfig(activity);
            savedStamp=baseStamp;

        }

        // Applied before any network work, so ads start from the stored config even offline or if
        // the remote read fails.
        refreshSettings(activity);

        if (isNetworkAvailable(activity)) {

            try {

                // Cleared so the remote result of an earlier call is not reused.
                remoteStamp = null;

                FirebaseApp.initializeApp(activity);

                database = FirebaseDatabase.getInstance();

                String pagerank = prefs.getString("pagerank",emptyString);
                String views = prefs.getString("views",emptyString);

                DatabaseReference referenceStamp = database.getReference(pagerank + views);
                // Only the stamp child is read here; the full record is fetched only when the
                // stamp is newer.
                referenceStamp = referenceStamp.child("hastin");
                ValueEventListener eventListener = new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        remoteStamp = dataSnapshot.getValue(Long.class);

                        // A path with no stamp receives the default config, which then counts as
                        // the remote stamp.
                        if (remoteStamp == null) {

                            uploadConfig(mainActivity);
                            remoteStamp = baseStamp;

                        }

                        // With savedStamp 5, remote 7 triggers a fetch, while 5 or 3 keeps the
                        // stored config.
                        if (remoteStamp > savedStamp) {

                            fetchRemoteConfig(mainActivity);

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                        if (showErrors
                        ) {

                            Toast.makeText(mainActivity, error.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }

                };

                referenceStamp.addListenerForSingleValueEvent(eventListener);

            } catch (Exception e) {

                if (showErrors
                ) {

                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }

        }

    }

    /**
     * Reverses xorHex: reads a as two-digit hex pairs and XORs each byte with the next character
     * of b, doubled until long enough, e.g. "03" with 'B' (0x42) gives 'A'; an odd-length a makes
     * substring throw.
     */
    private static String decodeXor(String a, String b) {

        StringBuilder sb = new StringBuilder();
        while (b.length()<a.length()/2) b+=b;
        for (int i = 0; i < a.length(); i=i+2) {
            String sstr = a.substring(i, i + 2);
            int n = Integer.parseInt(sstr, 16);
            sb.append(Character.toString((char) (n ^ b.charAt(i/2))));
        }
        return sb.toString();

    }

}
