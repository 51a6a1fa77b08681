/*
 * Shows a prompt screen whose mode is picked from a stored open counter: a rating request, an
 * external link, or a jump to the radiohead activity. Settings, labels and URL prefixes all come
 * from the "faakhiruttiya" preferences, and the ad settings are parsed with Gson from the
 * "yearbook" string so an interstitial can be cached early. The "later" button carries out the
 * chosen mode, and the skip button either closes the screen or tries to show the cached
 * interstitial. The "infection" preference is written on create, on destroy and by some button
 * actions, and onResume compares it with three saved values to decide whether to cache the ad
 * again or finish.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class yang extends AppCompatActivity {

    String savedPackageA;

    String securedKey;
    String lastInfection;

    String workedValue;
    String flatsValue;
    String pcosValue;
    String savedPackageB;
    String savedPackageC;

    /**
     * launchCount holds "latvia", which only the rating action raises; openCount is the stored
     * counter after this launch's increment; resumeCount counts onResume calls for this instance
     * and is reset in onCreate.
     */
    long launchCount;
    long openCount;
    long resumeCount;
    /**
     * The three mode flags are set in onCreate and read by the "later" click; with a positive
     * openCount the selection leaves exactly one of them true.
     */
    boolean showRate;
    boolean openByRegency;
    boolean openRadiohead;
    /**
     * Once the rating action has run, this makes the skip button a plain close.
     */
    boolean rateDone = false;
    Activity activity;
    SharedPreferences prefs;

    /**
     * Appends packageName to a stored prefix: "tapas" when the argument is all digits (for example
     * "12345"), otherwise "lavana" (for example "com.example.app").
     */
    private void openLink(String packageName) {
        SharedPreferences prefs = getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        String Url = prefs.getString("tapas", "") + packageName;
        if (!TextUtils.isDigitsOnly(packageName)) {
            Url = prefs.getString("lavana", "") + packageName;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
    }

    /**
     * Asks the in-app review API for a ReviewInfo and launches the review flow when that succeeds;
     * on failure it shows the error message as a toast and falls back to openStore with the same
     * package.
     */
    private void requestReview(String pkg) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(request1 -> {
            if (request1.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = request1.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.

                });
            } else {
                Toast.makeText(activity, Objects.requireNonNull(request1.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStore(activity, pkg);
                // There was some problem, continue regardless of the result.
            }
        });
    }

    /**
     * Builds a view intent from the "taha" prefix plus appPackage, then looks among the activities
     * able to handle it for one whose package equals the "playful" value.
     */
    public void openStore(Context context, String appPackage) {
        SharedPreferences prefs = getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        String store = prefs.getString("taha", "");
        String pkPa = prefs.getString("playful", "");
        String vS = prefs.getString("pathogens", "");

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(store + appPackage));
        // Stays false when no resolved activity belongs to that package, including when the list
        // is empty, which sends control to the fallback link below.
        boolean found = false;

        // find all applications able to handle our intent
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for the configured store application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals(pkPa)) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it does NOT open in the stack of your activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the store was already open in a search result
                //  this make sure it still go to the app page you requested
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the store app is allowed to
                // intercept the intent
                intent.setComponent(componentName);
                context.startActivity(intent);
                found = true;
                // Only the first matching activity is launched.
                break;
            }
        }
        // if the store app is not present on the device, open the fallback link
        if (!found) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vS + appPackage)));
        }
    }

    /**
     * The first onResume after onCreate only raises resumeCount to 1. From the second call on,
     * which means returning from a link, the store or another activity, the stored "infection"
     * value decides the outcome. If it matches none of the three saved values, the interstitial is
     * cached again; otherwise the screen finishes. Example: the "later" action in link or rating
     * mode stores savedPackageC, so coming back closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        if (resumeCount > 1) {
            SharedPreferences prefs = getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
            String packageName = prefs.getString("infection", "");
            boolean network = !packageName.equals(savedPackageA) &&
                    !packageName.equals(savedPackageB) &&
                    !packageName.equals(savedPackageC);
            if (network) {
                Gson gson = new Gson();
                String responseString = prefs.getString("yearbook", "");
                AdConfig config = gson.fromJson(responseString, AdConfig.class);
                AdManager.cacheInterstitial(activity, flatsValue, config.tanned21,
                        workedValue, config.tanned22, pcosValue, config.tanned23, false);
            }
            if (!network) {
                finish();
            }
        }
    }

    /**
     * Puts the "hewlett" value back into "infection" so the next instance starts from the same
     * value.
     */
    @Override
    protected void onDestroy() {
        getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE).edit().
                putString("infection", lastInfection).apply();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = yang.this;
        resumeCount = 0;
        prefs = getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
        // Example: a stored count of 4 gives openCount 5, which is saved back at once, so every
        // creation moves the rotation forward by one.
        long setOrSaveCount = prefs.getLong("set_or_save_count", 0);
        savedPackageA = prefs.getString("ricoh", "");
        launchCount = prefs.getLong("latvia", 0);
        securedKey = prefs.getString("secured", "");
        pcosValue = prefs.getString("pcos", "");
        flatsValue = prefs.getString("flats", "");
        lastInfection = prefs.getString("hewlett", "");
        savedPackageB = prefs.getString("freebsd", "");
        workedValue = prefs.getString("worked", "");
        savedPackageC = prefs.getString("altering", "");

        openCount = setOrSaveCount + 1;
        prefs.edit().putLong("set_or_save_count", openCount).apply();
        // Resets "infection" to the "hewlett" value before any button can change it, so onResume's
        // later check starts from that value.
        getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE).edit().
                putString("infection", lastInfection).apply();
        setContentView(R.layout.large);
        Button skip = findViewById(R.id.wetlands);
        RatingBar rate = findViewById(R.id.finish);
        // The rating bar stays hidden unless the rating mode is chosen below.
        rate.setVisibility(View.GONE);

        TextView conflict = findViewById(R.id.unity);
        conflict.setText(prefs.getString("conflict", ""));
        TextView biz = findViewById(R.id.prizes);
        biz.setText(prefs.getString("bizrate", ""));
        showRate = false;
        openByRegency = false;
        openRadiohead = false;

        // isWall is true when getDailyRequests reports zero for securedKey, and isZero is true
        // while the rating action has never run. Together they select a three-way rotation:
        // openCount 1 gives rating, 2 the link, 3 radiohead, and 4 rating again. Otherwise the
        // mode alternates, with odd counts giving the link and even counts radiohead, so rating is
        // never offered.
        boolean isWall = AdManager.getDailyRequests(this, securedKey) == 0;
        boolean isZero = launchCount == 0;
        if (isWall && isZero) {
            if (openCount % 3 == 1) {
                showRate = true;
            }
            if (openCount % 3 == 2) {
                openByRegency = true;
            }
            if (openCount % 3 == 0) {
                openRadiohead = true;
            }
        }
        else {
            if (openCount % 2 == 1) {
                openByRegency = true;
            }
            else{
                openRadiohead = true;
            }
        }

        // This override runs after the rotation, so while "latvia" is still 0 and AdManager.adsEnabled
        // is false, only the rating prompt is shown and skip is hidden.
        if (!AdManager.adsEnabled && isZero) {
            showRate = true;
            openRadiohead = false;
            openByRegency = false;
            skip.setVisibility(View.GONE);

        }

        if(showRate){
            rate.setVisibility(View.VISIBLE);
            // From the fourth open on, for example openCount 4, the rating screen hides skip,
            // leaving only the rating action and back.
            if(openCount > 3){
                skip.setVisibility(View.GONE);
            }
        }


        TextView label = findViewById(R.id.gamble);
        // The label checks run in this order, but since only one flag is set, only one text
        // applies.
        if (openByRegency) {
            label.setText(prefs.getString("flawed", ""));
        }
        if (openRadiohead) {
            label.setText(prefs.getString("carter", ""));
        }
        if (showRate) {
            label.setText(prefs.getString("hours", ""));
        }

        // Caches the interstitial up front so the skip button has one ready to show.
        Gson gson = new Gson();
        String responseString = prefs.getString("yearbook", "");
        AdConfig config = gson.fromJson(responseString, AdConfig.class);
        AdManager.cacheInterstitial(activity, flatsValue, config.tanned21,
                workedValue, config.tanned22, pcosValue, config.tanned23, false);


        Button back = findViewById(R.id.locked);
        // Back always closes the screen without trying an ad.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.finish();
            }
        });


        skip.setText(prefs.getString("shrine", ""));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before rating, skip closes the screen only when AdManager.showInterstitial returns false.
                if (rateDone) {
                    activity.finish();
                } else {
                    SharedPreferences prefs = getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String responseString = prefs.getString("yearbook", "");
                    // The ad settings are parsed again from "yearbook" on each click rather than
                    // reused from onCreate.
                    AdConfig config = gson.fromJson(responseString, AdConfig.class);
                    boolean showing = AdManager.showInterstitial(activity, flatsValue, config.tanned21,
                            workedValue, config.tanned22, pcosValue, config.tanned23);
                    if (!showing) {
                        activity.finish();
                    }
                }

            }
        });

        Button later = findViewById(R.id.compute);
        later.setText(prefs.getString("both", ""));
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Link mode stores savedPackageC in "infection" before leaving, so onResume
                // finishes the screen on return.
                if (openByRegency) {
                    getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE).edit().
                            putString("infection", savedPackageC).apply();
                    String packageName = prefs.getString("poole", "");
                    openLink(packageName);
                }

                // Radiohead mode leaves "infection" unchanged, so on return onResume decides with
                // the value written in onCreate.
                if (openRadiohead) {
                    activity.startActivity(new Intent(activity, radiohead.class));
                }

                // Raising "latvia" makes isZero false on the next onCreate, which moves later
                // launches into the two-way alternation.
                if (showRate) {
                    getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE).edit().
                            putString("infection", savedPackageC).apply();
                    // record that the rating prompt has been used
                    getSharedPreferences("faakhiruttiya", Context.MODE_PRIVATE).edit().
                            putLong("latvia", launchCount + 1).apply();

                    final String appPackageName = getPackageName();
                    // Lollipop and newer use the in-app review flow; older versions open the store
                    // page directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requestReview(appPackageName);
                    }
                    else{
                        openStore(activity, appPackageName);
                    }
                    // After rating, the screen collapses to the skip button relabelled "BACK", and
                    // rateDone makes its next click simply finish.
                    skip.setVisibility(View.VISIBLE);
                    skip.setText("BACK");
                    skip.setBackgroundResource(R.drawable.indulal);
                    rate.setVisibility(View.GONE);
                    label.setVisibility(View.GONE);
                    later.setVisibility(View.GONE);
                    rateDone = true;
                }

            }
        });


    }

}
