/*
 * Callback that GCActivityResult calls to forward an activity result to each registered listener.
 */
package com.synodor.sdk.app.personal.interf;

import android.content.Intent;

/**
 * 
 * 回调该方法可以再fragment中获取activity的onActivityResult方法
 * 允许其中嵌套多层fragment中也可以获取
 *
 */
public interface GCActivityResultInterf {
	public abstract void onActivityResult(int requestCode, int resultCode,Intent data);
}
