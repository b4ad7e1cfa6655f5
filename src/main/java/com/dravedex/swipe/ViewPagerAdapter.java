/*
 * Supplies the three pages of a swipeable pager, creating a new home, tools or files list fragment
 * for each position asked for. The state-saving base class may destroy off-screen pages and call
 * getItem again to rebuild them.
 */
package com.dravedex.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;

import com.dravedex.ui.fragments.FragmentFiles;
import com.dravedex.ui.fragments.FragmentHome;
import com.dravedex.ui.fragments.FragmentTools;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the number of cases in getItem; a position without a case gets null.
     */
    final int PAGE_COUNT = 3;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment = null;
        switch (position) {
            case 0: // Information page
                fragment = new FragmentHome();
                break;
            case 1: // Tools page
                fragment = new FragmentTools();
                break;
            case 2: // Files page
                fragment = new FragmentFiles();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
