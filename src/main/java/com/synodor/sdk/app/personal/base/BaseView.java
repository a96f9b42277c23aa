/*
 * Base for views placed in a FrameLayout rather than used as fragments. It gives them
 * fragment-like hooks (arguments, onViewCreated, onActivityResult, onHiddenChanged, finish) that
 * do nothing by default. Subclasses supply the IAdapterBase members and the click handler, and set
 * mView, which getContext depends on.
 */
package com.synodor.sdk.app.personal.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 
 * 所有远行时的Activity或fragment父类
 * 插件化采用的不再是fragment ，方便
 * 属于多view的情况使用
 *
 */
public abstract class BaseView implements IAdapterBase,View.OnClickListener{
	/**
	 * Starts as an empty Bundle, so getArguments returns non-null unless setArguments is given
	 * null.
	 */
	private Bundle bundle = new Bundle();
	private Activity hostActivity;
	private boolean mIsHidden = true;
	 protected View mView;
	private FrameLayout rootView;
	public BaseView(FrameLayout rootView ){
		this.rootView = rootView;
	}
	public FrameLayout getRootView(){
		return rootView;
	}
	public View getmView() {
		return mView;
	}

	public void setArguments(Bundle bundle){
		this.bundle = bundle;
	}
	public Bundle getArguments(){
		return bundle;
	}

	/**
	 * 组件销毁
	 */
	public void onDestroy(){
	}

	public boolean isHidden(){
		return mIsHidden;
	}

	public Activity getHostActivity() {
		return hostActivity;
	}

	public Context getContext() {
		// Throws NullPointerException if called before a subclass sets mView.
		return mView.getContext();
	}

	public void onViewCreated(View view, Bundle savedInstanceState){
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	public void showCircleWaitingFragment(String message){
		
	}
	
	public void closeWaitingFragment(){
		
	}

	public void finish(){

	}

	public void onHiddenChanged(boolean hidden){

	}
}
