/*
 * Launches the app through JobsTest.launch and prints each tab title, with the current tab in
 * brackets. It then prints each laid-out grid cell's image name and whether that thumbnail
 * decoded. It asserts nothing, so it fails only if launching or a cast throws.
 */
package com.jalrobex.hairstylesstepbystep;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrobex.hairstylesstepbystep.fragment.ImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, the way the launcher does, and prints what the
 * screen shows: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        MainActivity activity = JobsTest.launch().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println((i == pager.getCurrentItem() ? "[" : " ") + pager.getAdapter().getPageTitle(i)
                    + (i == pager.getCurrentItem() ? "]" : " "));
        }
        RecyclerView grid = JobsTest.grid(activity);
        ImageFragment.ListAdapter1 adapter = (ImageFragment.ListAdapter1) grid.getAdapter();
        // The children are only the cells laid out, so index i matches models only while the grid
        // starts at its first row.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.imageView);
            // A BitmapDrawable means the thumbnail was decoded; anything else prints as empty.
            boolean shown = cell.getDrawable() instanceof BitmapDrawable;
            System.out.println("  cell " + i + ": " + adapter.models.get(i).image + (shown ? " (shown)" : " (empty)"));
        }
    }
}
