/*
 * Keeps one shared list of the fragments shown through this helper and drives a given activity's
 * support FragmentManager to place them in the container with id R.id.fragment. The open methods
 * merge the activity's intent extras into the fragment's arguments, record the fragment in the
 * list and commit a replace or an add. The close, back and remove-all methods commit removals and
 * shrink the list, and they finish the activity when asked to or when only one entry is left. The
 * list lives in the singleton, so it spans activities and matches the screen only while every show
 * and close goes through these methods.
 */
package com.synodor.sdk.lib.common.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.synodor.sdk.logiclibrary.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentManagerUtil {

    /**
     * Created lazily, with no locking, so getInstance expects calls from a single thread such as
     * the main thread.
     */
    private static FragmentManagerUtil INSTANCE;

    /**
     * Kept in the order fragments were opened, so the last element is the one backFragment treats
     * as topmost.
     */
    private List<Fragment> fragmentsList = new ArrayList<>();

    private FragmentManagerUtil() {
    }

    public static FragmentManagerUtil getInstance() {
        if (INSTANCE == null)
            INSTANCE = new FragmentManagerUtil();
        return INSTANCE;
    }

    public void openFragment(FragmentActivity activity, Fragment fragment) {
        openFragment(activity, fragment, false);
    }

    public void openFragment(FragmentActivity activity, Fragment fragment,
                             boolean isAddToBackStack) {
        if (null == activity || activity.isFinishing() || null == fragment)
            return;

        // The intent's extras become the fragment's arguments, and the fragment's own arguments
        // are copied over them. On a shared key the fragment's value wins: extras id=1 with
        // arguments id=2 leave id=2. With no extras, the fragment keeps its arguments unchanged.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (fragment.getArguments() != null) {
                bundle.putAll(fragment.getArguments());
            }
            fragment.setArguments(bundle);
        }
        addFragmentList(fragment);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragments the container held before adding this one, but the
        // list still keeps their entries.
        transaction.replace(R.id.fragment, fragment);
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state,
        // so the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void closeFragment(FragmentActivity activity, Fragment fragment, boolean isCloseActivity) {
        closeFragment(activity, fragment, isCloseActivity, false);
    }

    public void closeFragment(FragmentActivity activity, Fragment fragment, boolean isCloseActivity, boolean isPopBackStack) {
        if (null == activity || activity.isFinishing() || null == fragment)
            return;
        // The pop is queued before the removal transaction, so the two run in that order.
        if (isPopBackStack) {
            activity.getSupportFragmentManager().popBackStack();
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        // Closing the activity empties the whole list; otherwise only this fragment's entry is
        // dropped.
        if (isCloseActivity) {
            fragmentsList.clear();
            activity.finish();
        } else if (fragmentsList.size() > 0) {
            fragmentsList.remove(fragment);
        }
    }

    public void openDialogFragment(FragmentActivity activity, Fragment fragment) {
        if (null == activity || activity.isFinishing() || null == fragment)
            return;

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (fragment.getArguments() != null) {
                bundle.putAll(fragment.getArguments());
            }
            fragment.setArguments(bundle);
        }
        addFragmentList(fragment);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // add stacks this fragment over the container's current content instead of replacing it,
        // so the fragment underneath stays in place.
        transaction.add(R.id.fragment, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void closeDialogFragment(FragmentActivity activity, Fragment fragment) {
        // Same as closeFragment with no back-stack pop and without finishing the activity.
        closeFragment(activity, fragment, false);
    }

    public List<Fragment> getFragmentList() {
        // Returns the live list, so changes made by callers alter the shared state.
        return fragmentsList;
    }

    public void addFragmentList(Fragment fragment) {
        fragmentsList.add(fragment);
    }

    public void removeAllFragment(FragmentActivity activity) {
        if (fragmentsList != null && fragmentsList.size() > 0) {
            for (Fragment fragment : fragmentsList) {
                // Each call pops the back stack once and removes one fragment. The list is cleared
                // only after the loop because removing entries while iterating over them would
                // throw.
                removeFragment(activity, fragment);
            }
            fragmentsList.clear();
        }
    }

    public void backFragment(FragmentActivity activity) {
        if (fragmentsList != null && fragmentsList.size() > 0) {
            // With one entry left, the activity is finished instead of removing its only fragment.
            if (fragmentsList.size() == 1) {
                fragmentsList.clear();
                activity.finish();
                return;
            }
            // With the list [A, B, C], this removes C and leaves [A, B].
            Fragment fragment = fragmentsList.get(fragmentsList.size() - 1);
            removeFragment(activity, fragment);
            fragmentsList.remove(fragment);
        } else {
            // The null and finishing checks only guard this branch; the branches above call finish
            // on activity without them.
            if (null == activity || activity.isFinishing())
                return;
            activity.finish();
        }
    }

    private void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null) {
            return;
        }
        // Errors from the FragmentManager are printed and swallowed, so callers go on to update
        // the list.
        try {
            activity.getSupportFragmentManager().popBackStack();
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
