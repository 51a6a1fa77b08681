/*
 * Shows a gallery of wallpaper thumbnails, previews the selected full image, and lets the user
 * save it to Downloads, set it as wallpaper or share it. onCreate reads its settings from the
 * "faakhiruttiya" preferences and fills two parallel resource-id lists (thumbnails and full
 * images) that every gallery position indexes. Selecting an item starts a LoadImageTask that
 * decodes the full image off the UI thread into previewView, cancelling any unfinished earlier
 * decode. The three buttons route through onClick to saving, sharing or setWallpaperTo, each of
 * which updates preference counters and may open yang. Counters bumped in getView and onResume
 * decide when AdManager is called.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class thiruvalluvar extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    String freebsdValue;
    private Bitmap previousBitmap;
    private Gallery gallery;
    private ImageView previewView;
    /**
     * Decode task for the latest selection; cleared when it delivers its bitmap or when the
     * activity is destroyed.
     */
    private LoadImageTask loadTask;
    /**
     * Number of interstitials triggered from getView; once non-zero, the getView threshold drops
     * from 32 calls to 25.
     */
    long shiftCount;
    /**
     * onCreate resets this to 0, so the first onResume after creation brings it to 1 and skips ad
     * caching; only later resumes cache.
     */
    long resumeCount;
    /**
     * Thumbnail ids. Gallery positions index this list, wallpaperIds and the subhash name array
     * alike, so all three must line up entry for entry.
     */
    private ArrayList<Integer> imageIds;
    private ArrayList<Integer> wallpaperIds;
    boolean loadingPaused;
    /**
     * getView calls since the last interstitial or the last resume.
     */
    int adapterCalls;
    Activity activity;
    String appName;
    String appNamePrefix;
    /**
     * Parsed from a preference string and passed to Bitmap.compress for both saving and sharing,
     * which accepts 0 to 100.
     */
    int jpegQuality;
    /**
     * Resource type name handed to getIdentifier when resolving the names in the string arrays.
     */
    String resourceType;
    AppCompatActivity hostActivity;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String emptyValue;
    String repealDefault;
    String firstPlacement;
    String secondPlacement;
    String thirdPlacement;
    String warrantValue;
    String hewlettValue;

    /**
     * Turns each name in the two string arrays into a resource id. getIdentifier returns 0 when
     * nothing matches, and such names are dropped. For example, if the wallpaper array has three
     * names and the second does not resolve, wallpaperIds gets two entries and later names shift
     * down one position.
     */
    private void loadResourceIds(Resources res, String pkg, int wallpaperArrayId, int thumbnailArrayId) {
        String[] numbers = res.getStringArray(wallpaperArrayId);
        for (String number : numbers) {
            int id = res.getIdentifier(number, resourceType, pkg);
            if (id != 0) {
                wallpaperIds.add(id);
            }
        }

        numbers = res.getStringArray(thumbnailArrayId);
        for (String number : numbers) {
            int id = res.getIdentifier(number, resourceType, pkg);
            if (id != 0) {
                imageIds.add(id);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        adapterCalls = 0;
        // Counted per resume so the first resume, which directly follows onCreate, does not cache
        // a second time.
        resumeCount++;
        if (resumeCount > 1) {
            SharedPreferences prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
            Gson gson = new Gson();
            // Expects a JSON object stored under "yearbook"; with the empty default, Gson returns
            // null and the field reads below would throw.
            String json = prefs.getString("yearbook", "");
            AdConfig config = gson.fromJson(json, AdConfig.class);
            AdManager.cacheInterstitial(hostActivity, firstPlacement, config.tanned11, secondPlacement, config.tanned12, thirdPlacement, config.tanned13, false);
        }
    }


    /**
     * Reached only on API 24 and up, where WallpaperManager.setBitmap accepts the FLAG_LOCK and
     * FLAG_SYSTEM targets. Each button passes its target name to setWallpaperTo and then closes
     * the dialog.
     */
    private void showWallpaperDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.invoke);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();


        Button home = dialog.findViewById(R.id.home_screen);
        Button homeLock = dialog.findViewById(R.id.home_and_lock_screen);
        Button lockScreen = dialog.findViewById(R.id.lock_screen);
        ImageView cancel = dialog.findViewById(R.id.close);

        lockScreen.setOnClickListener(v -> {
            setWallpaperTo("lock");
            dialog.dismiss();
        });

        homeLock.setOnClickListener(v -> {
            setWallpaperTo("home_and_lock");
            dialog.dismiss();
        });

        home.setOnClickListener(v -> {
            setWallpaperTo("home");
            dialog.dismiss();
        });


        cancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Writes the bitmap as JPEG into the public Downloads folder, or into a subfolder when
     * folderName is not blank. A blank name (null, empty or only spaces) saves in Downloads
     * itself. An existing file with the same name is deleted first, so the new image replaces it.
     * Returns false only if creating or writing the file throws; a failed mkdirs is just logged,
     * and the write then fails in turn.
     */
    private boolean saveBitmapToDownloads(Bitmap bitmap, String fileName, String folderName) {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (!(folderName == null || folderName.equals("") || folderName.trim().equals(""))) {
            downloadPath += "/" + folderName;
        }
        File dir = new File(downloadPath);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cutting: {
                // The selected position picks both the full-size image and its name. The file name
                // is built from appNamePrefix, the "lion" prefix, the image name and the "tuners"
                // suffix: for an app name "My App", prefix "_", name "w1" and suffix ".jpg" it
                // becomes "MyApp_w1.jpg".
                int pos = gallery.getSelectedItemPosition();
                String fileNamePrefix = prefs.getString("lion", emptyValue);
                int wallpaperId = wallpaperIds.get(pos);
                String fileNameSuffix = prefs.getString("tuners", emptyValue);
                Bitmap bitmap = BitmapFactory.decodeStream(hostActivity.getResources().
                        openRawResource(wallpaperId));

                String[] imageNames = getResources().getStringArray(R.array.subhash);
                String fileName = appNamePrefix + fileNamePrefix + imageNames[pos] + fileNameSuffix + "";
                // The bitmap is decoded before permission is asked. Saving happens only if both
                // storage permissions are granted, and the move to yang only if the file was written.
                Dexter.withContext(hostActivity).withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            if (!saveBitmapToDownloads(bitmap, fileName, "")) return;
                            hostActivity.getSharedPreferences("faakhiruttiya", MODE_PRIVATE)
                                    .edit()
                                    .putString("bizrate", prefs.getString("isnt", emptyValue) + fileName).
                                    apply();
                            hostActivity.startActivity(new Intent(hostActivity, yang.class));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
                break;
            }
            case R.id.highland:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showWallpaperDialog();
                } else {
                    // Below API 24 the deprecated setWallpaper(InputStream) sets only the home
                    // screen, and the lock-screen dialog is not offered.
                    int currPos = gallery.getSelectedItemPosition();
                    try {
                        setWallpaper(getResources().openRawResource(wallpaperIds.get(currPos)));
                        setResult(RESULT_OK);
                    } catch (IOException e) {
                        // After an IOException the counters below still update and yang still
                        // starts.
                        Log.e("pathetic", e.getMessage());
                    }

                    // set the preferences
                    editor = prefs.edit();
                    long favoriteCount = prefs.getLong("naishadh", 0);
                    editor.putLong("naishadh", favoriteCount + 1);
                    favoriteCount = prefs.getLong("aesthetic", 0);
                    editor.putLong("aesthetic", favoriteCount + 1);
                    editor.putString("bizrate", prefs.getString("radical", emptyValue));
                    editor.apply();
                    // Re-fetches the same preferences file so later reads go through prefs as
                    // before.
                    prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
                    startActivity(new Intent(this, yang.class));
                }
                break;
            case R.id.tracing: {
                int tmpPos = gallery.getSelectedItemPosition();
                int wallpaperId = wallpaperIds.get(tmpPos);
                // The full-size image is decoded on the UI thread before permissions are checked;
                // it is shared only if both storage permissions are granted.
                Bitmap bitmap = BitmapFactory.decodeStream(hostActivity.getResources().
                        openRawResource(wallpaperId));

                Dexter.withContext(hostActivity)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            shareBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shiftCount = 0;
        hostActivity = this;
        resumeCount = 0;
        // The AdManager setup calls run before any preference is read.
        AdManager.loadSettings(this);
        AdManager.initialize(this);
        AdManager.applyConfig(this, false);

        prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
        editor = prefs.edit();
        emptyValue = "";
        repealDefault = prefs.getString("valentine", "");
        firstPlacement = prefs.getString("shubhranshu", emptyValue);
        secondPlacement = prefs.getString("vaults", emptyValue);
        // Integer.parseInt throws if neither "repeal" nor the "valentine" fallback holds a number,
        // because the last default is an empty string.
        jpegQuality = Integer.parseInt(prefs.getString("repeal", repealDefault));

        thirdPlacement = prefs.getString("bruce", emptyValue);
        resourceType = prefs.getString("diabetic", emptyValue);
        warrantValue = prefs.getString("warrant", emptyValue);
        appName = prefs.getString("ecommerce", emptyValue);
        // Removes every space from the app name, so "My App" becomes "MyApp" in saved file names.
        appNamePrefix = appName.replace(" ", "");
        freebsdValue = prefs.getString("freebsd", emptyValue);
        adapterCalls = 0;

        hewlettValue = prefs.getString("hewlett", emptyValue);
        editor = prefs.edit();
        editor.putString("infection", warrantValue);
        // Counts activity creations in the "desperate" preference, one per onCreate.
        long lonelyCount = prefs.getLong("desperate", 0);
        editor.putLong("desperate", lonelyCount + 1);
        editor.apply();
        prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.bhutan);

        // Both lists are created and filled before the adapter is attached, because getCount reads
        // imageIds.
        imageIds = new ArrayList<>(24);
        String packageName = getApplication().getPackageName();
        Resources res = getResources();
        wallpaperIds = new ArrayList<>(24);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loadResourceIds(res, packageName, R.array.subhash,
                R.array.monitored);

        gallery = findViewById(R.id.kurdish);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Without callbacks during a fling, only the item the gallery settles on starts a decode,
        // not each item passed on the way.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.highland).setOnClickListener(this);
        findViewById(R.id.tracing).setOnClickListener(this);
        findViewById(R.id.cutting).setOnClickListener(this);
        previewView = findViewById(R.id.domestic);


    }

    /**
     * Decodes the selected full-size image and applies it to the chosen target. "home_and_lock"
     * sets the same bitmap twice, once per flag. Every known target then increments the
     * "aesthetic" and "naishadh" counters, copies "radical" into "bizrate" and opens yang. An
     * unknown target sets nothing. On IOException only a toast is shown, so no counter changes and
     * yang does not open.
     */
    private void setWallpaperTo(String target) {
        WallpaperManager wm = WallpaperManager.getInstance(this);
        int page = gallery.getSelectedItemPosition();
        Bitmap wallPaper = BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(page)));
        try {
            switch (target) {
                case "lock":
                    wm.setBitmap(wallPaper, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    long miniCount = prefs.getLong("aesthetic", 0);
                    editor.putLong("aesthetic", miniCount + 1);
                    editor.putString("bizrate", prefs.getString("radical", emptyValue));
                    long neatCount = prefs.getLong("naishadh", 0);
                    editor.putLong("naishadh", neatCount + 1);
                    editor.apply();
                    prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
                    startActivity(new Intent(hostActivity, yang.class));
                    break;
                case "home_and_lock":
                    wm.setBitmap(wallPaper, null, false, WallpaperManager.FLAG_SYSTEM);
                    wm.setBitmap(wallPaper, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    long fooCount = prefs.getLong("naishadh", 0);
                    editor.putLong("naishadh", fooCount + 1);
                    long barCount = prefs.getLong("aesthetic", 0);
                    editor.putLong("aesthetic", barCount + 1);
                    editor.putString("bizrate", prefs.getString("radical", emptyValue));
                    editor.apply();
                    prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
                    startActivity(new Intent(hostActivity, yang.class));
                    break;
                case "home":
                    wm.setBitmap(wallPaper, null, false, WallpaperManager.FLAG_SYSTEM);

                    // set the preferences
                    editor = prefs.edit();
                    long arrayCount = prefs.getLong("aesthetic", 0);
                    editor.putLong("aesthetic", arrayCount + 1);
                    editor.putString("bizrate", prefs.getString("radical", emptyValue));
                    long fooCount2 = prefs.getLong("naishadh", 0);
                    editor.putLong("naishadh", fooCount2 + 1);
                    editor.apply();
                    prefs = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
                    startActivity(new Intent(hostActivity, yang.class));
                    break;

            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemSelected(AdapterView l, View v, int pos, long id) {
        // Cancels an unfinished decode so that only the newest selection can reach the preview; a
        // finished task is left alone.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }

        // While loadingPaused is true, selecting an item leaves the preview unchanged.
        if (!loadingPaused) {
            loadTask = (LoadImageTask) new LoadImageTask(this).execute(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a running decode so it does not post its result to a destroyed activity.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Feeds thumbnails to the gallery. Item and id are both the position, which the activity uses
     * to index its id lists.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        thiruvalluvar owner;

        ImageAdapter(thiruvalluvar owner) {
            this.owner = owner;
            inflater = owner.getLayoutInflater();
        }

        public int getCount() {
            return imageIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This increments the activity's own counter, the same field that owner.adapterCalls
            // names, because owner is the enclosing activity.
            adapterCalls++;
            // The first interstitial comes on the 33rd getView call (more than 32); after that,
            // one comes every 26 calls (more than 25). The counter resets each time and on every
            // resume.
            if ((shiftCount == 0 && owner.adapterCalls > 32) || (
                    shiftCount != 0 && owner.adapterCalls > 25
            )) {
                SharedPreferences pref1 = getSharedPreferences("faakhiruttiya", MODE_PRIVATE);
                Gson gson = new Gson();
                String json = pref1.getString("yearbook", "");
                AdConfig config = gson.fromJson(json, AdConfig.class);
                shiftCount++;
                owner.adapterCalls = 0;
                AdManager.showInterstitial(hostActivity, firstPlacement, config.tanned11, secondPlacement, config.tanned12, thirdPlacement, config.tanned13);
            }

            ImageView imageView;
            int imageId = imageIds.get(position);
            // Reuses the recycled view when the gallery supplies one, and inflates a new ImageView
            // only when it does not.
            if (convertView == null)  imageView = (ImageView) inflater.inflate(
                    R.layout.seventh, parent, false);
            else imageView = (ImageView) convertView;
            imageView.setImageResource(imageId);
            Drawable imageDrawable = imageView.getDrawable();
            if (imageDrawable != null) {
                imageDrawable.setDither(true);
            } else {
                Log.e("console", String.format("fadlullah", imageId, position));
            }
            return imageView;
        }
    }

    // Decodes the selected wallpaper in the background for the preview
    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * Each task owns its Options, so requestCancelDecode stops only this task's decode.
         */
        private BitmapFactory.Options options;

        private thiruvalluvar owner;
        LoadImageTask(thiruvalluvar owner) {
            this.owner = owner;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode aborts a BitmapFactory decode
         * already in progress, and cancel(true) stops onPostExecute from running for this task.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it starts skips decoding entirely.
            if (isCancelled()) return null;

            try {
                return BitmapFactory.decodeResource(owner.getResources(),
                        wallpaperIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        /**
         * Accepts the bitmap only if neither the task nor its decode was cancelled. The previous
         * preview bitmap is recycled before the new one is shown, so one full-size preview stays
         * in memory at a time. A bitmap from a cancelled task is recycled instead of shown.
         */
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            if (!isCancelled() && !options.mCancel) {
                if (previousBitmap != null) previousBitmap.recycle();
                previewView.setImageBitmap(b);
                previousBitmap = b;
                Drawable bitmapDrawable = previewView.getDrawable();
                // Filtering and dithering smooth the full-size image when the view scales it.
                bitmapDrawable.setFilterBitmap(true);
                bitmapDrawable.setDither(true);
                previewView.postInvalidate();
                // Clearing the task lets the next selection start without the cancel check in
                // onItemSelected.
                owner.loadTask = null;
            } else {
                b.recycle();
            }
        }
    }


    /**
     * Compresses the bitmap as JPEG at jpegQuality into a new MediaStore entry and offers that
     * entry's URI through a share chooser.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Every share inserts a new MediaStore image titled "title", and the chooser receives its
        // URI; if the image cannot be written there, no chooser opens.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outstream = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outstream);
            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

}
