/*
 * Plays one video looked up by an id passed in the intent, and shares its preview image or the app
 * link. init reads the video URL and image name from the database, loads the image from assets
 * into the bitmap field, and sets up the player. The player and the orientation listener share
 * that state: sensor angles drive automatic fullscreen entry and exit. Leaving by back or the up
 * button first shows an interstitial from whichever ad helper the preference flags select, and
 * closes the screen only in that ad's callback.
 */
package com.jalrobex.hairstylesstepbystep;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalrobex.hairstylesstepbystep.Ads.AppLovinAds;
import com.jalrobex.hairstylesstepbystep.Ads.FacebookAds;
import com.jalrobex.hairstylesstepbystep.Ads.GoogleAds;
import com.jalrobex.hairstylesstepbystep.Ads.MyPreference;
import com.jalrobex.hairstylesstepbystep.Ads.UnityAds;
import com.jalrobex.hairstylesstepbystep.CustomJzvd.JzvdStdSpeed;
import com.jalrobex.hairstylesstepbystep.constant.Constant;
import com.jalrobex.hairstylesstepbystep.database.DatabaseAccess;
import cn.jzvd.Jzvd;
import com.jalrobex.hairstylesstepbystep.utils.ScreenRotateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoActivity extends AppCompatActivity implements ScreenRotateUtils.OrientationChangeListener {

    /**
     * Id read from the intent extra Constant.idKey; it is 0 when the extra is absent.
     */
    int videoId;
    DatabaseAccess databaseAccess;
    String videoURL, videoImage;

    /**
     * Preview image for the share action; null when the asset could not be opened or decoded,
     * which makes sharing fall back to text only.
     */
    Bitmap bitmap;
    JzvdStdSpeed jzvdStd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is set up with an up arrow and an empty title; selecting home is handled
        // in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setTitle("");

        setContentView(R.layout.activity_video);
        // A native ad is requested only while online, and at most one helper is used, checked in
        // fixed order against the preference flags; if no flag is "true", no native ad is loaded.
        if (GoogleAds.isOnline(getApplicationContext())) {
            if (MyPreference.getGoogle().equals("true")) {
                GoogleAds.loadNativeAd(this, findViewById(R.id.native_ad_layout));
            } else if (MyPreference.getFacebook().equals("true")) {
                FacebookAds.fb_loadNativeAd(this, findViewById(R.id.native_ad_container));
            }else if (MyPreference.getApplovin().equals("true")){
                AppLovinAds.createNativeAd(VideoActivity.this, findViewById(R.id.native_ad_layout));
            }
        }

        init();
        MainActivity.ratingAfterVideo = true;
    }

    /**
     * If the asset cannot be opened, the stream stays null, BitmapFactory.decodeStream returns
     * null, and the caller gets a null bitmap instead of an exception.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        try {
            // Image names stored in the database are relative to the assets "image/" folder.
            istr = assetManager.open("image/" + strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void init() {
        // The database is opened only for the two lookups and closed straight after, so it is not
        // held open while the video plays.
        videoId = getIntent().getIntExtra(Constant.idKey, 0);
        jzvdStd = findViewById(R.id.jz_video);
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        videoURL = databaseAccess.getVideo(videoId);
        videoImage = databaseAccess.getImage(videoId);

        databaseAccess.close();
        try {
            bitmap = getBitmapFromAsset(this, videoImage);
            // The player gets an empty title and starts in the normal, non-fullscreen screen mode
            // that orientationChange later switches from.
            jzvdStd.setUp(videoURL, "", Jzvd.SCREEN_NORMAL);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // The listener is registered on a singleton built from the application context, so
        // onDestroy must clear it again.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensor tracking runs only while the screen is in the foreground; onPause stops it.
        ScreenRotateUtils.getInstance(this).start(this);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open and no ad is shown.
        if (Jzvd.backPress()) {
            return;
        }
        if (GoogleAds.isOnline(getApplicationContext())) {
            if (MyPreference.getGoogle().contains("true")) {
                // The activity is closed in the ad callback rather than here, so the interstitial
                // shows before the screen goes away.
                GoogleAds.displayInterstitial(VideoActivity.this, new GoogleAds.MyCallback() {
                    public void callbackCall() {
                        VideoActivity.super.onBackPressed();
                    }
                });
            } else if (MyPreference.getFacebook().equals("true")) {
                FacebookAds.fb_intertitialads(VideoActivity.this, new GoogleAds.MyCallback() {
                    public void callbackCall() {
                        VideoActivity.super.onBackPressed();
                    }
                });
            }else if (MyPreference.getApplovin().equals("true")) {
                AppLovinAds.AppLovinloadfullad(VideoActivity.this, new GoogleAds.MyCallback() {
                    public void callbackCall() {
                        VideoActivity.super.onBackPressed();
                    }
                });
            } else if (MyPreference.getUnity().equals("true")) {
                UnityAds.showAds(VideoActivity.this, new GoogleAds.MyCallback() {
                    public void callbackCall() {
                        VideoActivity.super.onBackPressed();
                    }
                });
            }
            else{
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenRotateUtils.getInstance(this).stop();
        // Releasing all players in onPause stops playback whenever the screen leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener keeps the long-lived singleton from holding on to this destroyed
        // activity.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button follows the same ad chain as back, but ends with finish() instead of the
        // default back handling.
        if (id == android.R.id.home) {
            if (GoogleAds.isOnline(getApplicationContext())) {
                if (MyPreference.getGoogle().contains("true")) {
                    GoogleAds.displayInterstitial(this, new GoogleAds.MyCallback() {
                        public void callbackCall() {
                            finish();
                        }
                    });
                } else if (MyPreference.getFacebook().equals("true")) {
                    FacebookAds.fb_intertitialads(this, new GoogleAds.MyCallback() {
                        public void callbackCall() {
                            finish();
                        }
                    });
                }else if (MyPreference.getApplovin().equals("true")) {
                    AppLovinAds.AppLovinloadfullad(this, new GoogleAds.MyCallback() {
                        public void callbackCall() {
                            finish();
                        }
                    });
                } else if (MyPreference.getUnity().equals("true")) {
                    UnityAds.showAds(this, new GoogleAds.MyCallback() {
                        public void callbackCall() {
                            finish();
                        }
                    });
                }
                else {
                    finish();
                }
            }
            else {
                finish();
            }
        } else if(id == R.id.share){
            shareClick();
        }

        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void orientationChange(int orientation) {
        if (Jzvd.CURRENT_JZVD == null) {
            return;
        }
        // Auto-rotation only acts while the player is playing or paused and its screen is not
        // tiny. Otherwise sensor changes are ignored.
        if (jzvdStd.state == Jzvd.STATE_PLAYING || jzvdStd.state == Jzvd.STATE_PAUSE) {
            if (jzvdStd.screen != Jzvd.SCREEN_TINY) {
                // Angles from 45 to 315 count as turned: at 90 a player in normal mode goes
                // fullscreen landscape in the direction ScreenRotateUtils recorded. Angles below
                // 45 or above 315 count as upright: at 10 a fullscreen player returns to normal.
                if (orientation >= 45 && orientation <= 315) {
                    if (jzvdStd.screen == Jzvd.SCREEN_NORMAL) {
                        changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                    }
                } else if (orientation >= 0 && orientation < 45 || orientation > 315) {
                    if (jzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
                        changeScrenNormal();
                    }
                }
            }
        }
    }

    /**
     * Only a fullscreen player is switched back; in any other mode nothing happens.
     */
    private void changeScrenNormal() {
        if (jzvdStd != null) {
            if (jzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
                jzvdStd.autoQuitFullscreen();
            }
        }
    }

    private void changeScreenFullLandscape(float tempLocalSensorRotate) {
        if (jzvdStd != null) {
            if (jzvdStd.screen != Jzvd.SCREEN_FULLSCREEN) {
                // Automatic fullscreen is throttled to once per 2000 ms: if the last switch was at
                // 10000 ms and now is 11500 ms, the difference is 1500 and the call is skipped.
                if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000) {
                    jzvdStd.autoFullscreen(tempLocalSensorRotate);
                    Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
                }
            }
        }
    }



    // share click
    public void shareClick() {
        // Share text is the step_by_step string, a space, then the SHARE_APP_LINK string with the
        // package name appended directly.
        String text = getString(R.string.step_by_step);
        text = text + " " + getString(R.string.SHARE_APP_LINK) + getPackageName();
        if (bitmap == null) {
            shareWithoutBitmap();
        } else {
            shareBitmap(bitmap, "Hairstyle", text);
        }
    }

    private void shareBitmap(Bitmap bitmap, String fileNameToSave, String text) {
        try {
            // The image is written to the cache "images" folder under one fixed file name, so each
            // share overwrites the previous file.
            File file = new File(getCacheDir(), "images");
            file.mkdirs();
            FileOutputStream stream = new FileOutputStream(file + "/" + fileNameToSave + ".jpg");
            // JPEG quality 100 keeps the shared copy close to the asset image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


            stream.close();
            File newFile = new File(file, fileNameToSave + ".jpg");
            // The authority is the package name plus ".fileprovider"; it has to match a provider
            // the app declares that covers this cache folder, or getUriForFile fails.
            Uri contentUri = FileProvider.getUriForFile(VideoActivity.this, getPackageName() + ".fileprovider", newFile);


            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                // The MIME type comes from the content resolver for the provider URI, so the
                // receiving app sees the image type.
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }

        } catch (IOException e) {
            // On a write failure the error is only printed and no share sheet opens.
            e.printStackTrace();
        }
    }



    private void shareWithoutBitmap() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String shareheading = "Xyz";
        sharingIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chooser's target open as its own task entry rather
        // than inside this activity's task.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareheading);
        String shareBody = getString(R.string.SHARE_APP_LINK) + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Link!"));
    }

}
