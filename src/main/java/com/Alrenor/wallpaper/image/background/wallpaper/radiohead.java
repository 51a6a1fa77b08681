/*
 * Opens a tapped row's link in one chosen app when that app is installed, or else through a second
 * address prefix. onCreate reads both prefixes and the chosen package into fields once, so
 * openLink relies on onCreate having run. The per-row link paths are read from prefs only at tap
 * time. The value under "ricoh" is copied to "infection" when the screen is created and written
 * there again when it is destroyed.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Shows eight rows whose texts and link paths all come from the "faakhiruttiya" preferences.
 * Tapping a row's image opens that row's link through openLink.
 */
public class radiohead extends AppCompatActivity {


    /**
     * Holds the value read from "ricoh" in onCreate. It is the only value written back, under
     * "infection", in both onCreate and onDestroy.
     */
    String savedInfection;
    SharedPreferences prefs;
    /**
     * These three are read once in onCreate, so later changes to the preferences reach openLink
     * only after the activity is recreated.
     */
    String appPrefix;
    String webPrefix;
    String targetPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teaching);

        // This button closes the screen, the same as exits.
        Button btn2 = findViewById(R.id.genealogy);

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prefs = getSharedPreferences("faakhiruttiya",MODE_PRIVATE);

        String empty ="";
        // A missing key yields an empty string here and for every lookup below, which leaves text
        // blank rather than failing.
        savedInfection = prefs.getString("ricoh", "");

        appPrefix = prefs.getString("taha", empty);
        webPrefix = prefs.getString("pathogens", empty);
        targetPackage = prefs.getString("playful", empty);

        // Re-fetches the same preferences file; the listeners below reuse this object.
        prefs = getSharedPreferences("faakhiruttiya",MODE_PRIVATE);

        prefs.edit().putString("infection", savedInfection).apply();


        TextView txtt = findViewById(R.id.movements);

        // Each row sets a title from its own key and a second line from "persist", which all eight
        // rows share.
        txtt.setText(prefs.getString("alexandria", empty));
        txtt = findViewById(R.id.lawsuits);

        txtt.setText(prefs.getString("management", empty));
        txtt = findViewById(R.id.mayotte);

        txtt.setText(prefs.getString("persist", empty));
        ImageView img = findViewById(R.id.norway);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is looked up when the image is tapped, not when the listener is bound,
                // so it reflects the preferences at that moment.
                openLink(radiohead.this, prefs.getString("gutenberg", empty));
            }
        });

        txtt = findViewById(R.id.gaurang);

        txtt.setText(prefs.getString("jazz", empty));
        txtt = findViewById(R.id.ambiguous);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.royals);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("jeremiah", empty));
            }
        });

        txtt = findViewById(R.id.rope);

        txtt.setText(prefs.getString("softball", empty));
        txtt = findViewById(R.id.rebounds);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.latafat);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("frankie", empty));
            }
        });

        txtt = findViewById(R.id.publish);

        txtt.setText(prefs.getString("response", empty));
        txtt = findViewById(R.id.prisoner);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.analyse);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("weakness", empty));
            }
        });

        txtt = findViewById(R.id.thrilled);

        txtt.setText(prefs.getString("hans", empty));
        txtt = findViewById(R.id.traits);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.navigate);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("buddhapriya", empty));
            }
        });

        txtt = findViewById(R.id.blair);

        txtt.setText(prefs.getString("monument", empty));
        txtt = findViewById(R.id.hopefully);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.cable);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("admins", empty));
            }
        });

        txtt = findViewById(R.id.antarctica);

        txtt.setText(prefs.getString("kruger", empty));
        txtt = findViewById(R.id.grasp);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.hsbc);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("patralika", empty));
            }
        });

        txtt = findViewById(R.id.dick);

        txtt.setText(prefs.getString("heated", empty));
        txtt = findViewById(R.id.signaling);

        txtt.setText(prefs.getString("persist", empty));
        img = findViewById(R.id.chorus);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(radiohead.this, prefs.getString("remodeling", empty));
            }
        });

        // Set in code after inflation, so it replaces whatever background the layout gave mainLL.
        RelativeLayout rl1 = findViewById(R.id.mainLL);
        int bgc = Color.BLACK;
        rl1.setBackgroundColor(bgc);


    }

    // Opens the link in the preferred app package if installed, otherwise through the fallback prefix.
    public void openLink(Context context, String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPrefix + path));
        PackageManager packageManager = context.getPackageManager();

        // Lists the activities that can view this URI; the loop below takes the first one that
        // belongs to targetPackage.
        List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);

        boolean yes = false;
        for (ResolveInfo info : matches) {

            if(info.activityInfo.applicationInfo.packageName.equals(targetPackage)){
                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                // Pins the intent to that exact activity, so no chooser appears. The flags start
                // it in its own task and clear activities above it there.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(comp);
                context.startActivity(intent);
                yes = true;
                break;
            }
        }

        // The fallback is a fresh intent built from webPrefix, with no flags. If no installed app
        // can view it, startActivity throws ActivityNotFoundException, which nothing here catches.
        if(!yes)
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + path)));
    }

    /**
     * Takes a View so a layout can name it as an onClick handler; it just closes the screen.
     */
    public void exits(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        // Writes the value captured in onCreate again before super.onDestroy, so anything stored
        // under "infection" while the screen was open is replaced.
        getSharedPreferences("faakhiruttiya",MODE_PRIVATE).edit().putString("infection", savedInfection).apply();
        super.onDestroy();
    }
}
