package com.jalrobex.hairstylesstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrobex.hairstylesstepbystep.fragment.ImageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each of the app's jobs, run from its start in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private PausedExecutorService executor;

    @Before
    public void setUp() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Starts MainActivity through the launcher intent and lets the open tab's grid load. */
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        return ((ImageFragment) activity.getSupportFragmentManager().getFragments().get(0)).recyclerView;
    }

    @Test
    public void browseShowsCategoryTabsAndTheFirstCategorysThumbnails() {
        MainActivity activity = launch();

        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        String[] categories = {"Braids", "Buns", "Ponytails"};
        assertEquals(categories.length, tabs.getCount());
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], tabs.getPageTitle(i));
        }
        RecyclerView grid = grid(activity);
        ImageFragment.ListAdapter1 adapter = (ImageFragment.ListAdapter1) grid.getAdapter();
        assertEquals(3, grid.getChildCount());
        String[] images = {"braid_fishtail.png", "braid_french.png", "braid_dutch.png"};
        for (int i = 0; i < images.length; i++) {
            assertEquals(images[i], adapter.models.get(i).image);
            ImageView cell = grid.getChildAt(i).findViewById(R.id.imageView);
            assertTrue(cell.getDrawable() instanceof BitmapDrawable);
        }
    }
}
