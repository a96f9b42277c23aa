/*
 * Contract a view class fulfils to build its content: the layout resource id to load, a method
 * that creates the View, and an init hook that receives a View.
 */
package com.synodor.sdk.app.personal.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * view继承的接口要求
 *
 */
public interface IAdapterBase {
 void init(View view);
 View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState);
 /**
  * 返回加载的layoutId
  * @return
  */
 int getLocalLayoutId();
}
