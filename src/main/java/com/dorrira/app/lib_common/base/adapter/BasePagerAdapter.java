/*
 * Pager adapter over FragmentStatePagerAdapter that reports zero pages and no fragment; subclasses
 * override getCount and getItem to supply pages.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BasePagerAdapter extends FragmentStatePagerAdapter {

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }


}
