/*
 * Swaps three tab fragments inside fl_bag_content as the radio group changes, hiding the one shown
 * and then showing or adding the chosen one.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pelbelia.main.R;
import com.pelbelia.main.fragment.FragmentBag;
import com.pelbelia.main.fragment.FragmentBubbleFrame;
import com.pelbelia.main.fragment.FragmentMount;

/**
 * The bag: one tab each for avatar frames, mounts and bubble frames.
 */
public class BagActivity extends Activity {

    /**
     * The tab to hide at the next switch; null only before the first switch.
     */
    private Fragment mShownTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag);
        RadioGroup tabs = findViewById(R.id.rg_bag_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            Fragment tab = checkedId == R.id.tab_mount ? FragmentMount.getInstance()
                    : checkedId == R.id.tab_bubble ? FragmentBubbleFrame.getInstance() : FragmentBag.getInstance();
            // Tabs stay added once opened and are only shown or hidden, so a late answer still
            // finds its fragment attached.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (mShownTab != null) {
                transaction.hide(mShownTab);
            }
            if (tab.isAdded()) {
                transaction.show(tab);
            } else {
                transaction.add(R.id.fl_bag_content, tab);
            }
            transaction.commit();
            // Applies the commit now rather than on a later main-thread pass, so the tab is in
            // place before mShownTab points at it.
            getFragmentManager().executePendingTransactions();
            mShownTab = tab;
        });
        // Checking fires the listener, so the frame tab opens first; checking an id that is
        // already checked would not fire it.
        tabs.check(R.id.tab_frame);
    }
}
