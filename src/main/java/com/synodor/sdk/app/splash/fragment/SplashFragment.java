/*
 * Shows a splash image that matches the configured screen orientation and closes its activity
 * three seconds after each resume. init picks a landscape or portrait URL from Config and loads it
 * through ServerResourceManager, or shows a bundled drawable when the URL is empty. onDestroy
 * marks the splash as finished, starts the init web activity and calls onInitSuccess on the SDK
 * listener, if one is set.
 */
package com.synodor.sdk.app.splash.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.synodor.sdk.logiclibrary.R;

import com.synodor.sdk.app.dlproxy.bridge.ServiceControler;
import com.synodor.sdk.lib.common.base.BaseFragment;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.util.ServerResourceManager;
import com.ryg.sdk.SynoDorInitListener;
import com.ryg.sdk.SynoDorManager;

/**
 *
 * 加载页面
 *
 */
public class SplashFragment extends BaseFragment {
	private ImageView mSplash;
	private String url;
	/**
	 * The arguments Bundle is empty, and nothing here reads from it.
	 */
	public static SplashFragment getInstance(){
		SplashFragment fragment = new SplashFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void init(View view) {
		mSplash = view.findViewById(R.id.id_img_splash);
		if(isLand()){
          url = Config.getOldBrandSplasLand();
		}else{
				url = Config.getOldBrandSplashVertical();
		}



		// The drawable is shown directly when the URL is empty, and otherwise passed to
		// loadBitmaps along with the URL.
		int defaultRes =isLand()?R.drawable.synodor_splash_land:R.drawable.synodor_splash_portrait;
		if (TextUtils.isEmpty(url)){
			if(isLand()){
				mSplash.setImageResource(R.drawable.synodor_splash_land);
			}else{
				mSplash.setImageResource(R.drawable.synodor_splash_portrait);
			}

		}else{
			ServerResourceManager.getInstance().loadBitmaps(mSplash,url,true,null,defaultRes);
		}
	}

	@Override
	public int getLocalLayoutId() {
		return R.layout.synodor_start_white;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each resume queues another 3000 ms close. The first one to fire
		// finishes the activity.
		autoCloseSplash();
	}
	/**
         * 自动关闭
         */
	public void autoCloseSplash() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The finish happens only if isAvailableActivity() returns true when the delay
				// ends.
				if(isAvailableActivity())
				getActivity().finish();
			}
		}, 3000);
	}
	/**
	 * 横竖屏
	 * @return
	 */
	private boolean isLand(){
		// Only these two landscape constants count as landscape. Any other value, including
		// reverse landscape, gets the portrait URL and drawable.
		return Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}

	@Override
	public void onDestroy() {
		// These steps run in this order, and before super.onDestroy: set the splash flag, start
		// the init web activity, then call onInitSuccess.
		ServiceControler.getInstance().setHasSplashFinish(true);
		SynoDorAgentManager.getInstance().startSystemInitWebActivity();
		SynoDorInitListener initListener = SynoDorManager.getInstance().getInitListener();
		if(initListener != null){
			initListener.onInitSuccess();
		}
		super.onDestroy();

	}

}
