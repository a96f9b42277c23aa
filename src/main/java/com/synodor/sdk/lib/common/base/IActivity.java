/*
 * Contract for activities that accept an IFragment, whose BackPressed returns a boolean.
 */
package com.synodor.sdk.lib.common.base;

public interface IActivity {

    interface IFragment {
         boolean BackPressed();
    }

    public void setFragmentFun(final IFragment mFragment);
}
