/*
 * Serves the page fragments from the list it was given, held by reference. getItem indexes into
 * that list and getCount is its size, so the list must hold every position the pager asks for.
 */
package org.galvalor.sdk.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ChargingPagerAdapter: the locker's pages, in the order ChargingLockerActivity lists them.
 */
class ChargingPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages;

    ChargingPagerAdapter(FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
