/*
 * Builds a two-page ViewPager; page changes and tab clicks keep each other in step through
 * selectTab. onCreate records in the static launchState whether the intent carried ACTION_MAIN,
 * and on a fresh launcher start it opens SplashActivity on top. homeReportSkipped is a flag other
 * code reads and writes through the accessors, and it is not saved across recreation.
 */
package com.ralrobex.spaceplus.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.home.HomeFragment;
import com.ralrobex.spaceplus.main.home.MeFragment;

/**
 * The launcher: the Home and Me tabs as two pages of a ViewPager. A start from the launcher first
 * shows the splash cards in SplashActivity, over this activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /** 0 when this start came from the launcher, 1 when the app opened it from inside. */
    public static int launchState;

    private boolean homeReportSkipped;
    private ViewPager viewPager;
    private View homeTab;
    private View meTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        boolean fromLauncher = Intent.ACTION_MAIN.equals(getIntent().getAction());
        // Static, so each onCreate overwrites it; any intent whose action is ACTION_MAIN counts as
        // a launcher start, whatever its category.
        launchState = fromLauncher ? 0 : 1;

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        homeTab = findViewById(R.id.main_tab_home);
        meTab = findViewById(R.id.main_tab_me);
        homeTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is Home and every other position is Me. FragmentPagerAdapter calls
                // this only when the fragment is not already in the FragmentManager.
                return position == 0 ? HomeFragment.newInstance(null) : MeFragment.newInstance(null);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so the first tab is marked
        // here.
        selectTab(0);

        // Skipped when savedInstanceState exists, so a rotation or a process restore does not
        // reopen the splash.
        if (savedInstanceState == null && fromLauncher) {
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    private void selectTab(int position) {
        homeTab.setSelected(position == 0);
        meTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the Me tab selects page 0.
        viewPager.setCurrentItem(v.getId() == R.id.main_tab_me ? 1 : 0);
    }

    public boolean isHomeReportSkipped() {
        return homeReportSkipped;
    }

    public void setHomeReportSkipped(boolean skipped) {
        homeReportSkipped = skipped;
    }
}
