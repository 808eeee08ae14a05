/*
 * Runs each user job end to end in Robolectric: browsing tabs, opening a video from a thumbnail,
 * playing, sharing, fullscreen on tilt, back and up, the rate prompt, and database lookups. Shared
 * helpers launch the main screen as the launcher does, open VideoActivity for a row id, and drive
 * the player to STATE_PLAYING through the shadow media player. Singletons and Jzvd statics survive
 * between tests in one sandbox, so setUp resets them before each test. The tests rest on the
 * shipped ListVideo.db rows, such as id 1 for the fishtail braid, and on there being no id 99 and
 * no rows in category 3.
 */
package com.jalrobex.hairstylesstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrobex.hairstylesstepbystep.Ads.MyPreference;
import com.jalrobex.hairstylesstepbystep.constant.Constant;
import com.jalrobex.hairstylesstepbystep.database.DatabaseAccess;
import com.jalrobex.hairstylesstepbystep.fragment.ImageFragment;
import com.jalrobex.hairstylesstepbystep.utils.ScreenRotateUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * Each of the app's jobs, run from its start in Robolectric, and the database edges they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each reset below restores a state the tests assume at their start.
     */
    @Before
    public void setUp() {
        // Statics outlive a test in the sandbox.
        ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
        // Without this, getInstance would return an instance holding an earlier test's
        // SensorManager, and sensors added in this test would never reach its listener.
        ReflectionHelpers.setStaticField(ScreenRotateUtils.class, "instance", null);
        MainActivity.ratingAfterVideo = false;
        // No ad network is enabled, so ad gates pass straight through; a test turns one on where
        // it needs it.
        MyPreference.google = MyPreference.facebook = MyPreference.applovin = MyPreference.unity = "false";
        Jzvd.CURRENT_JZVD = null;
        Jzvd.CONTAINER_LIST.clear();
        // Zero lets the first tilt switch to fullscreen at once instead of waiting out the 2 s gap
        // since the last switch.
        Jzvd.lastAutoFullscreenTime = 0;
        // Marked as already shown, so starting playback goes straight on instead of stopping at
        // that dialog.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        // Cleared so the player uses the surface that play() hands it, not one left by a previous
        // test.
        JZMediaInterface.SAVED_SURFACE = null;
    }

    /** Starts MainActivity through the launcher intent and lets the open tab's grid load. */
    static ActivityController<MainActivity> launch() {
        // Any AsyncTask started during setup waits in this executor and runs only at runAll, after
        // the activity is fully set up.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        executor.runAll();
        // Idling the main looper delivers the results those tasks posted, so the grid's cells are
        // bound when launch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerView grid(MainActivity activity) {
        // get(0) is the first fragment added, which on a fresh launch is tab 0's ImageFragment.
        return ((ImageFragment) activity.getSupportFragmentManager().getFragments().get(0)).recyclerView;
    }

    /** Opens the video screen as a tap on the style's thumbnail does. */
    private ActivityController<VideoActivity> video(int id) {
        // idKey carries the all_videos row id that VideoActivity looks up.
        Intent intent = new Intent(app, VideoActivity.class).putExtra(Constant.idKey, id);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /** Presses the player's own start button and runs it until it plays. */
    private static void play(VideoActivity activity) {
        // The clip lasts 60000 ms and prepares with no delay; the info at offset 10 ms reports
        // that rendering has started, which moves the player into playing.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The media is registered under the activity's own videoURL, the source the player will
        // ask for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.videoURL), info);
        activity.jzvdStd.startButton.performClick();
        // Robolectric draws no TextureView, so the surface callback is invoked by hand to let the
        // player open the media.
        activity.jzvdStd.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // The loop runs at most 20 rounds of 100 ms (2 s of simulated time) on the player's
        // handler thread and then the main looper, and stops once the state is playing; callers
        // assert that state afterwards.
        for (int i = 0; i < 20 && activity.jzvdStd.state != Jzvd.STATE_PLAYING; i++) {
            shadowOf(activity.jzvdStd.mediaInterface.mMediaHandlerThread.getLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void browseShowsCategoryTabsAndTheFirstCategorysThumbnails() {
        MainActivity activity = launch().get();

        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        // The tab titles must follow the categories array in order.
        String[] categories = {"Braids", "Buns", "Ponytails"};
        assertEquals(categories.length, tabs.getCount());
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], tabs.getPageTitle(i));
        }
        RecyclerView grid = grid(activity);
        ImageFragment.ListAdapter1 adapter = (ImageFragment.ListAdapter1) grid.getAdapter();
        // Category 0 yields three cells laid out.
        assertEquals(3, grid.getChildCount());
        String[] images = {"braid_fishtail.png", "braid_french.png", "braid_dutch.png"};
        for (int i = 0; i < images.length; i++) {
            assertEquals(images[i], adapter.models.get(i).image);
            ImageView cell = grid.getChildAt(i).findViewById(R.id.imageView);
            assertTrue(cell.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void tappingAThumbnailOpensItsVideoThroughTheAdGate() {
        MainActivity activity = launch().get();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline; online with no network enabled; online with Google; online with Unity.
        for (int step = 0; step < 4; step++) {
            shadowOf(connectivity).setActiveNetworkInfo(step == 0 ? null : online);
            MyPreference.google = step == 2 ? "true" : "false";
            MyPreference.unity = step == 3 ? "true" : "false";
            // Child 1 is the second style, row id 2; at every step the tap must still reach
            // VideoActivity with that id.
            grid(activity).getChildAt(1).performClick();
            // getNextStartedActivity consumes the intent, so each step checks only what its own
            // tap started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra(Constant.idKey, 0));
        }
    }

    @Test
    public void watchPlaysTheRowsVideoAndLeavingReleasesIt() {
        ActivityController<VideoActivity> controller = video(1);
        VideoActivity activity = controller.get();
        // Row 1's video URL is handed to the player during setup.
        assertEquals("https://example.com/videos/braid_fishtail.mp4", activity.jzvdStd.jzDataSource.getCurrentUrl());

        play(activity);
        assertEquals(Jzvd.STATE_PLAYING, activity.jzvdStd.state);
        // Pausing the screen releases the player, which leaves CURRENT_JZVD null.
        controller.pause();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void shareSendsTheStylesImageOrFallsBackToTheLink() {
        VideoActivity activity = video(1).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share goes through a chooser, and the actual send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The row's image is offered as Hairstyle.jpg through the app's FileProvider.
        assertEquals("content://com.jalrobex.hairstylesstepbystep.fileprovider/images/Hairstyle.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        String link = "https://play.google.com/store/apps/details?id=com.jalrobex.hairstylesstepbystep";
        assertEquals(activity.getString(R.string.step_by_step) + " " + link, send.getStringExtra(Intent.EXTRA_TEXT));

        // Row 99 is written straight into the app's database so VideoActivity finds it; its image
        // gives nothing to send, so share falls back to plain text carrying only the link.
        SQLiteDatabase database = app.openOrCreateDatabase("ListVideo.db", 0, null);
        database.execSQL("insert into all_videos values (?, ?, ?, ?)",
                new Object[] {99, "missing.png", "https://example.com/videos/missing.mp4", 0});
        database.close();
        activity = video(99).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void turningThePhoneWhilePlayingTogglesFullscreen() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Robolectric has no accelerometer until one is added, and it must exist before the video
        // screen starts so ScreenRotateUtils can register on it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        VideoActivity activity = video(1).get();
        play(activity);
        Consumer<float[]> tilt = reading ->
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, reading).build());
        // For x = 9.8, y = 0, z = 0 the orientation is (90 - round(deg atan2(0, -9.8)) + 360) %
        // 360 = (90 - 180 + 360) % 360 = 270, which counts as landscape.
        float[] landscape = {9.8f, 0, 0};

        tilt.accept(landscape);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, activity.jzvdStd.screen);
        Jzvd.lastAutoFullscreenTime -= 2100; // as if 2.1 s had passed
        // Upright gives atan2(9.8, -0) = 90 degrees, so the orientation is 0 and the player leaves
        // fullscreen.
        tilt.accept(new float[] {0, 9.8f, 0}); // upright
        assertEquals(Jzvd.SCREEN_NORMAL, activity.jzvdStd.screen);
        tilt.accept(landscape); // within 2 s of the last switch
        assertEquals(Jzvd.SCREEN_NORMAL, activity.jzvdStd.screen);
        Jzvd.lastAutoFullscreenTime -= 2100;
        // Lying flat fails (0 + 0) * 4 >= 9.8², so the orientation is -1 and the normal screen
        // stays.
        tilt.accept(new float[] {0, 0, 9.8f}); // flat
        assertEquals(Jzvd.SCREEN_NORMAL, activity.jzvdStd.screen);
    }

    @Test
    public void backLeavesFullscreenFirstThenBackAndUpCloseTheVideo() {
        VideoActivity activity = video(1).get();
        play(activity);
        activity.jzvdStd.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, activity.jzvdStd.screen);
        // The first back only leaves fullscreen, and the activity stays open.
        activity.onBackPressed();
        assertEquals(Jzvd.SCREEN_NORMAL, activity.jzvdStd.screen);
        assertFalse(activity.isFinishing());
        // One ad network enabled: the screen closes through its callback.
        MyPreference.facebook = "true";
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = video(1).get();
        // Up closes the screen directly, with no ad network enabled.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningFromAVideoAsksOnceToRateTheApp() {
        ActivityController<MainActivity> main = launch();
        // The tap on the first thumbnail records a started intent whose id opens the video below.
        grid(main.get()).getChildAt(0).performClick();
        main.pause().stop();
        // This round trip of opening the video and leaving it is what sets
        // MainActivity.ratingAfterVideo before the main screen comes back.
        video(shadowOf(main.get()).getNextStartedActivity().getIntExtra(Constant.idKey, 0)).pause().stop();
        main.restart().resume();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click reach its listener and start the store intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalrobex.hairstylesstepbystep", rate.getDataString());
        // A second resume finds the flag already cleared, so the count of dialogs shown stays at
        // 1.
        main.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void databaseGivesNothingForAnUnknownIdOrAnEmptyCategory() {
        DatabaseAccess database = DatabaseAccess.getInstance(app);
        database.open();
        // An unknown id gives null for both the video and the image, not an empty string.
        assertNull(database.getVideo(99));
        assertNull(database.getImage(99));
        // A category with no rows gives an empty list rather than null.
        assertTrue(database.getTabledata(3).isEmpty());
        database.close();
    }
}
