/*
 * Supplies the pages of the repository pager: a single updates page in official mode, otherwise a
 * web page followed by an updates page.
 */
package com.dravedex.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravedex.ui.fragments.FragmentUpdates;
import com.dravedex.ui.fragments.FragmentWeb;

public class ViewPagerAdapterRepository extends FragmentPagerAdapter {

    private int PAGE_COUNT = 2;

    private boolean officialMode;

    public ViewPagerAdapterRepository(FragmentManager fm, boolean officialMode) {
        super(fm);
        this.officialMode = officialMode;
        // Official mode shrinks the count to one, so only position 0 is ever requested.
        if (this.officialMode)
            PAGE_COUNT = 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // In official mode every position yields the updates fragment; the count already limits
        // requests to position 0.
        if (officialMode) {
            fragment = new FragmentUpdates();
        } else {
            switch (position) {
                case 0: // Page 0
                    fragment = new FragmentWeb();
                    break;
                case 1: // Page 1
                    fragment = new FragmentUpdates();
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
