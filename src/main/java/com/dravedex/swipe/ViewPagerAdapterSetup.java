/*
 * Supplies the pages of a setup pager whose page count comes from the caller. Each position builds
 * a FragmentSetup from two string resources and its own position index.
 */
package com.dravedex.swipe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravedex.main.R;
import com.dravedex.ui.fragments.FragmentSetup;

public class ViewPagerAdapterSetup extends FragmentPagerAdapter {

    /**
     * Taken as given from the constructor; getItem has cases only for positions 0 to 5, so a count
     * above six makes the later pages null.
     */
    private final int PAGE_COUNT;

    private Context context;

    public ViewPagerAdapterSetup(Context context, FragmentManager fm,
                                 int nbFragments) {
        super(fm);
        // The context is kept so getItem can look up string resources each time a page is built.
        this.context = context;
        this.PAGE_COUNT = nbFragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {

            case 0: // Page 0
                fragment = new FragmentSetup(
                        context.getString(R.string.welcome), "", position);
                break;
            case 1: // Page 1
                fragment = new FragmentSetup(
                        context.getString(R.string.rom_lineageos),
                        context.getString(R.string.rom_lineageos), position);
                break;
            case 2: // Page 2
                fragment = new FragmentSetup(context.getString(R.string.rom_miui),
                        context.getString(R.string.rom_miui), position);
                break;
            case 3: // Page 3
                fragment = new FragmentSetup(
                        context.getString(R.string.rom_paranoid_android),
                        context.getString(R.string.rom_paranoid_android), position);
                break;
            case 4: // page 4
                fragment = new FragmentSetup(context.getString(R.string.rom_slim),
                        context.getString(R.string.rom_slim), position);
                break;
            case 5: // page 5
                fragment = new FragmentSetup(
                        context.getString(R.string.manual_repository),
                        context.getString(R.string.manual_port), position);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
