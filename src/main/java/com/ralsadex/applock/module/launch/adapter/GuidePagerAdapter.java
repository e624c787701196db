/*
 * Supplies the two setup fragments to a ViewPager. A new instance is built only when
 * FragmentPagerAdapter asks for one it has not kept.
 */
package com.ralsadex.applock.module.launch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsadex.applock.module.launch.setup.SetPatternFragment;
import com.ralsadex.applock.module.launch.setup.SetPinFragment;

/** The password setup pages: 0 the pattern, 1 the PIN. */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the PIN page.
        return position == 0 ? SetPatternFragment.newInstance() : SetPinFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
