/*
 * Builds the launcher screen as a ViewPager with one page per entry of the categories string
 * array. Each page is a new ImageFragment that gets its tab position and its category title
 * through its arguments. The static ratingAfterVideo flag is the only state shared with other
 * screens: it is set outside this class and consumed in onResume. onResume clears it and shows a
 * rate dialog whose positive button opens the store page for this package.
 */
package com.jalrobex.hairstylesstepbystep;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrobex.hairstylesstepbystep.constant.Constant;
import com.jalrobex.hairstylesstepbystep.fragment.ImageFragment;

/**
 * Launcher screen: one tab of style thumbnails per category; asks to rate the app once a video
 * screen has been opened.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * It is read and reset only in onResume, so each time it is set the dialog appears at most
     * once.
     */
    public static boolean ratingAfterVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String[] categories = getResources().getStringArray(R.array.categories);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behavior only the visible page's fragment is resumed; neighbouring pages are
        // created but stay merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // The tab position is the category number of its rows.
                args.putInt(Constant.REF_ID, position);
                // For example, position 1 of {"Braids", "Buns", "Ponytails"} gets REF_ID 1 and
                // params "Buns".
                args.putString("params", categories[position]);
                ImageFragment fragment = new ImageFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return categories.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories[position];
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ratingAfterVideo) {
            // The flag is cleared before the dialog shows, so a later resume, such as coming back
            // from the store page, does not ask again.
            ratingAfterVideo = false;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The link is the SHARE_APP_LINK string with the package name
                            // appended.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.SHARE_APP_LINK) + getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.rate_later, null)
                    .show();
        }
    }
}
