/*
 * Pager adapter that serves fragments and page titles from two caller-supplied lists, indexing
 * both by page position.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends BasePagerAdapter {
    private ArrayList<Fragment> fragments = null;
    private List<String> titles = null;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        // A null fragment list gives zero pages. The titles list needs at least as many entries as
        // there are fragments, because getPageTitle indexes it directly.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
