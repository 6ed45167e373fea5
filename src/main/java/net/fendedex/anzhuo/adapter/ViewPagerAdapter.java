package net.fendedex.anzhuo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tab screen, one fragment each. The pages are told when they become visible (the lazy
 * grids load then), and notifyDataSetChanged rebuilds every page so it reads its files again.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /**
     * The list is kept as given; its order is the tab order.
     */
    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports itself gone, so notifyDataSetChanged recreates all of them rather
        // than keeping them.
        return POSITION_NONE;
    }
}
