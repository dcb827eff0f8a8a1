/*
 * Shows one fragment from a fixed list and hides all the others, using the fragment manager it was
 * given.
 */
package com.ixnetro.lot.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    private ArrayList<Fragment> fragments;
    private int currentIndex;
    private FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    //切换Fragment
    public void switchTo(int index){
        // Each fragment gets its own transaction, committed separately. Example: switchTo(1) with
        // three fragments hides 0, shows 1 and hides 2. An index outside the list matches no
        // fragment, so every fragment is hidden and nothing throws.
        for(int i=0;i<fragments.size();i++){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if(i==index){
                transaction.show(fragment);
            }else{
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = index;
    }
}
