package com.synodor.sdk.lib.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synodor.sdk.app.personal.base.IAdapterBase;

/**
 * Fragment whose view is inflated from getLocalLayoutId and handed to init for binding.
 */
public abstract class BaseFragment extends Fragment implements IAdapterBase, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself;
        // attaching here would add it twice.
        View view = inflater.inflate(getLocalLayoutId(), container, false);
        // init runs before the view is returned, so getView() is still null inside it; bind
        // through the view passed in.
        init(view);
        return view;
    }

    /**
     * Click hook for the views a subclass registers with this fragment; does nothing by default.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Closes the screen holding this fragment, if it is still open.
     */
    protected void finishPage() {
        if (isAvailableActivity()) {
            getActivity().finish();
        }
    }

    /**
     * True while the fragment is attached to an activity that is not finishing.
     */
    protected boolean isAvailableActivity() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }
}
