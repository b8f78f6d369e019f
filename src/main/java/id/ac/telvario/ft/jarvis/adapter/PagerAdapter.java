package id.ac.telvario.ft.jarvis.adapter;

import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.s;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends s {

    /**
     * Fragments and titles share indices, so the title at position i belongs to the fragment at
     * position i.
     */
    private final List<j> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public PagerAdapter(o fm) {
        super(fm);
    }

    @Override
    public j a(int position) {
        return fragments.get(position);
    }

    /**
     * Adding both in one call keeps the two lists the same length and aligned.
     */
    public void addFragment(j fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }

}
