/*
 * Static entry points that a host game calls to drive the SDK: init, login, payment, role sync,
 * exit and the Activity lifecycle. init resets the login, init and exit flags and registers a
 * connectivity receiver. It then sets up crash reporting, analytics, caches, a front/back listener
 * and server config, and ends by starting the splash or reporting init success. login, recharge
 * and exit each read a URL from SystemConfig and take a fallback path when it is empty. The
 * lifecycle hooks, the front/back listener and the network receiver start and stop the shared
 * TimerUtil, and onDestroy unregisters the static receiver that init registered.
 */
package com.synodor.sdk.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.synodor.sdk.app.dlproxy.bridge.FloatLifeCycleManager;
import com.synodor.sdk.app.dlproxy.bridge.ServiceControler;
import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.floatwindow.personal.DisplayPersenter;
import com.synodor.sdk.app.pay.GameCatPayInterf;
import com.synodor.sdk.app.personal.interf.GCActivityResult;
import com.synodor.sdk.app.splash.activity.SplashActivity;
import com.synodor.sdk.app.uitl.TimerUtil;
import com.synodor.sdk.lib.common.alianalytics.CrashHandler;
import com.synodor.sdk.lib.common.alianalytics.GameCatMtaAnalytics;
import com.synodor.sdk.lib.common.base.AppManager;
import com.synodor.sdk.lib.common.callback.NetWorkReceiver;
import com.synodor.sdk.lib.common.callback.SDKLogoutCallBackUtil;
import com.synodor.sdk.lib.common.callback.SDKPayCallBackUtil;
import com.synodor.sdk.lib.common.config.AppInfoManager;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.config.UserInfoConfig;
import com.synodor.sdk.lib.common.manager.SynoDorActivityLifeManager;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.manager.CacheManager;
import com.synodor.sdk.lib.common.network.SynoDorApi;
import com.synodor.sdk.lib.common.util.AppFrontBackHelper;
import com.synodor.sdk.lib.common.util.PhoneUtils;
import com.synodor.sdk.lib.common.util.ServerResourceManager;
import com.ryg.sdk.SynoDorConfig;
import com.ryg.sdk.SynoDorInitListener;
import com.ryg.sdk.SynoDorManager;
import com.ryg.sdk.SynoDorSDKListener;
import com.ryg.sdk.PayParams;
import com.ryg.sdk.RoleParams;
import com.ryg.utils.AppCacheSharedPreferences;

import org.json.JSONObject;

public class SynoDorSDK{

	/**
	 * init sets this just before the receiver is registered, and the first connectivity broadcast
	 * clears it. Only broadcasts after that one reach the timer and NetWorkReceiver.
	 */
	private static boolean skipNextConnectivityBroadcast=false;
	/**
	 * A single static receiver object is registered by every init call, and onDestroy must
	 * unregister this same object.
	 */
	private static  BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();
	         // Only CONNECTIVITY_ACTION is added to the filter in monitoringNetwork, and any other
	         // action passes through the switch with no effect.
	         switch (action) {
	            case ConnectivityManager.CONNECTIVITY_ACTION:
	            	//注册后收到的第一次广播忽略
	            	if(!skipNextConnectivityBroadcast) {
                        // No network stops the timer, and any other type restarts it.
                        int type =PhoneUtils.getNetWorkType();
                        if (type == PhoneUtils.NETWORKTYPE_INVALID) {
                            TimerUtil.getInstance().stopTimer();
                        } else {
                            TimerUtil.getInstance().startTimer();
                        }
                        // Listeners get the new network type after the timer has been switched,
                        // whichever branch ran.
                        NetWorkReceiver.getInstance().onNetWorkChanged(type);
                    }else{
	            		// Consumes the skipped broadcast so that the next network change is
	            		// handled normally.
	            		skipNextConnectivityBroadcast=false;
					}
	                break;
	        }
		}
		
	};
	
	public static void init(Activity activity,SynoDorConfig synoDorConfig){
		// Fetched inside the try, so an exception raised before that point finds it still null and
		// no failure callback is sent.
		SynoDorInitListener synoDorInitListener=null;
		try {
			// Raised before monitoringNetwork registers the receiver, so the broadcast that
			// arrives on registration is the one that gets skipped.
			skipNextConnectivityBroadcast=true;
			// These three flags are reset on every init, including the re-run from setConfig. A
			// repeated init therefore starts with login not started, init not successful and the
			// app not exited.
			SystemConfig.getInstance().setHasStartLogin(false);
			ServiceControler.getInstance().setHasInitSuccess(false);
			AppManager.getAppManager().setHasExit(false);
			monitoringNetwork(activity);
			synoDorInitListener= SynoDorManager.getInstance().getInitListener();

			//初始化崩溃上报、log日志、MTA
			CrashHandler.getInstance().init(activity.getApplicationContext(), SynoDorAgentManager.getInstance().getSDKVerison(),SynoDorManager.getInstance().getSynoDorConfig().getEnvironment());
			GameCatMtaAnalytics.getInstance().init(activity) ;
			
			//初始化缓存
			AppCacheSharedPreferences.init(activity);
			CacheManager.getInstance().clearCache(activity);
			
			//初始化中转站
			FloatLifeCycleManager.getInstance(activity);
			// Coming to the front restarts the service only for a user whose login succeeded,
			// using the Activity held by SynoDorManager. Going to the back only stops the timer
			// and leaves the service alone.
			AppFrontBackHelper.getInstance().register(activity.getApplication(), new AppFrontBackHelper.OnAppStatusListener() {
			    @Override
			    public void onFront() {
                    if (UserInfoConfig.getInstance().isHasLoginSuccess()) {
                        SynoDorAgentManager.getInstance().startService(SynoDorManager.getInstance().getActivity());
                    }
			    }
			    @Override
			    public void onBack() {
                    TimerUtil.getInstance().stopTimer();
				}
			});
			//初始化接口
			Config.setEnvironment(synoDorConfig);
			ServerResourceManager.getInstance().init(activity);
			ServiceControler.getInstance().init(activity);
			//启动开屏
            splash(activity);
		} catch (Exception e) {
			// Any exception from the steps above, including one thrown out of splash, ends init
			// here. It is reported only through onInitFail and is not rethrown.
			if(synoDorInitListener!=null) {
				synoDorInitListener.onInitFail();
			}
		}
	}
	
	
	/**
	 * 监听网络切换
	 */
	private static void monitoringNetwork(Activity activity) {
		// A registration failure is printed and swallowed, so init continues without network
		// monitoring, and the skip flag stays set.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			activity.registerReceiver(networkBroadcastReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public static void login(Activity activity) {
		// Set true before anything else and cleared only by startLogin, so it stays true while
		// login waits on service initialization.
		SystemConfig.getInstance().setHasStartLogin(true);
		SynoDorInitListener synoDorInitListener= SynoDorManager.getInstance().getInitListener();
		try {
			// Each login first tears down the previous session. It clears the login flag, stops
			// the service, turns the in-game flag off, resets the timer and destroys both floating
			// windows.
			UserInfoConfig.getInstance().setHasLoginSuccess(false);
			SynoDorAgentManager.getInstance().stopService(activity);
			TimerUtil.getInstance().setHasEnterGame(false);
			TimerUtil.getInstance().resetTimer();
			FloatWindowManager.getInstance().destroy(MiaoPersenter.class);
			FloatWindowManager.getInstance().destroy(DisplayPersenter.class);
			ServiceControler serviceControler=ServiceControler.getInstance();
			// There are three outcomes. With init status false, serviceInit is started and login
			// does not continue here. With a non-empty front URL, login starts only once
			// hasInitSuccess is true, and with an empty front URL it starts at once.
			if(serviceControler.getInitStatus()) {
				if(!TextUtils.isEmpty(SystemConfig.getInstance().getFrontUrl()))
				{
					if(serviceControler.hasInitSuccess()) {
						startLogin(activity);
						}
				}else
				{
					startLogin(activity);
				}
			}else {
				ServiceControler.getInstance().serviceInit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions reach the login-fail callback, while the branches above that wait on
			// init report nothing.
			if(synoDorInitListener!=null) {
				synoDorInitListener.onLoginFail("登录失败");
			}
		}

	}
	
	public static void startLogin(Activity activity) {
		// Clears the pending-login mark set by login and records init as successful, so a later
		// login with a front URL passes the hasInitSuccess check.
		SystemConfig.getInstance().setHasStartLogin(false);
		ServiceControler.getInstance().setHasInitSuccess(true);
		String loginUrl=SystemConfig.getInstance().getLoginUrl();
    	SynoDorAgentManager.getInstance().startLogin(activity,loginUrl);
	}


	public static void recharge(final Activity activity, final PayParams payParams, final SynoDorSDKListener listener) {
		try {
			// The tag pairs this payment with its callback. With currentTimeMillis 1234 the tag is
			// "tag_1234", set both on payParams and on the GameCatPayInterf registered below.
			String tag="tag_"+System.currentTimeMillis();
			payParams.setTag(tag);
			// The registered callback only forwards the success JSON or the failure message to the
			// caller's listener.
			SDKPayCallBackUtil.getInstance().addLisener(new GameCatPayInterf(tag) {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					listener.onSuccess(jsonObject);
					
				}

				@Override
				public void onFail(String msg) {
					listener.onFail(msg);
				}
	       });
	    String url=SystemConfig.getInstance().getPayUrl();
	    if(!TextUtils.isEmpty(url))
	    {
	    	SynoDorAgentManager.getInstance().startPay(activity,url,payParams);
	    }else {
	    	// An empty pay URL fails the payment at once with this message, without calling
	    	// startPay.
	    	listener.onFail("初始化失败，无法进行支付操作");
	    }
		} catch (Exception e) {
			// Exceptions are only printed, and in that case the caller's listener gets no callback
			// from this method.
			e.printStackTrace();
		}
	}


	public static void splash(final Activity activity){
        // The splash is on by default, and only a false WANCMS_NEED_SPLASH boolean in the
        // application meta-data turns it off. A failed lookup, such as a missing meta-data bundle,
        // leaves it on.
        boolean hasNeedSplash=true;
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
            if(applicationInfo.metaData.containsKey("WANCMS_NEED_SPLASH")){
                hasNeedSplash=applicationInfo.metaData.getBoolean("WANCMS_NEED_SPLASH");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
		
		// Stays false when the splash Activity is started, so the finally block marks the splash
		// finished only when no splash runs or starting it failed.
		boolean splashFinish=false;
		SynoDorInitListener synoDorInitListener= SynoDorManager.getInstance().getInitListener();
		try {
			if(hasNeedSplash) {
                SynoDorAgentManager.getInstance().startPluginActivity(activity, SplashActivity.class.getName());
			}
			else
			{
				if(synoDorInitListener!=null){
					// Without a splash, init success is reported right here.
					synoDorInitListener.onInitSuccess();
				}
				splashFinish=true;
			}
		}
		catch (Exception e) {
			if(synoDorInitListener!=null)
			{
				// A failure to start the splash Activity still counts as finished, so system init
				// goes ahead after onInitFail.
				synoDorInitListener.onInitFail();
			}
			splashFinish=true;
		}finally {
			if(splashFinish) {
				ServiceControler.getInstance().setHasSplashFinish(true);
				// An exception from here is not caught in this method and propagates to init's
				// catch, which reports onInitFail.
				SynoDorAgentManager.getInstance().startSystemInitWebActivity();
			}
		}
	}
	
	public static void exit(Activity activity) {
		String url=SystemConfig.getInstance().getExitUrl();
		// A configured exit URL opens a web page instead of exiting, and only an empty URL quits
		// the app directly.
		if(!TextUtils.isEmpty(url)) {
			SynoDorAgentManager.getInstance().startCommonWebActivity(activity,url);
		}else
		{
			AppManager.getAppManager().AppExit();
		}
	
	}
	
	public static void synRoleInfo(RoleParams roleParams){
		// Serialized before the try so that every log line, including the one for an exception,
		// carries the same role JSON.
		final String roleData= JSON.toJSONString(roleParams);
		try {
			UserInfoConfig.getInstance().setRoleParams(roleParams);
			SynoDorApi.logUpload(1, "开始同步角色:"+roleData);
			// The success and failure callbacks only log. The game-entry flag and timer below are
			// set once this call returns, not in either callback.
			SynoDorApi.synRoleInfo(roleParams.getRoleName(), roleParams.getRoleServer(), roleParams.getRoleGrade(), roleParams.getRoleId(), roleParams.getRoleServerId(), new SynoDorSDKListener() {
				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					SynoDorApi.logUpload(1, "同步角色成功:"+roleData);
				}
				
				@Override
				public void onFail(String msg) {
					SynoDorApi.logUpload(1, "同步角色失败"+roleData+msg);
				}
			});
			TimerUtil.getInstance().setHasEnterGame(true);
			TimerUtil.getInstance().startTimer();
		} catch (Exception e) {
			// An exception skips whichever timer steps had not yet run, and it is logged with 2
			// rather than 1.
			SynoDorApi.logUpload(2, "同步角色失败"+roleData+e.toString());
		}
	
	}



	public static void setConfig(SynoDorConfig synoDorConfig) {
		try {
			// Clears the app cache, then re-runs the whole init with the Activity held by
			// SynoDorManager and the new config.
			AppCacheSharedPreferences.clearCacheByName(AppCacheSharedPreferences.sAppCachePath);
			init(SynoDorManager.getInstance().getActivity(),synoDorConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logout(){
		try {
			// Delegates logout to cancelLogin with true, and any exception is only printed.
			SDKLogoutCallBackUtil.cancelLogin(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Does nothing, because all setup happens in init.
	 */
	public static void onCreate(Activity activity) {
	}


	public static void onStart(Activity activity)
	{
		// Paired with onStop, so the host's start and stop calls also switch the timer, in
		// addition to the network receiver and the front/back listener.
		TimerUtil.getInstance().startTimer();
	}


	public static void onResume(Activity activity) {
		// Resume and pause are only forwarded to SynoDorActivityLifeManager.
		SynoDorActivityLifeManager.getInstance().onResume();
	}


	public static void onPause(Activity activity)
	{
		SynoDorActivityLifeManager.getInstance().onPause();
	}


	public static void onStop(Activity activity) {
	    TimerUtil.getInstance().stopTimer();
	}


	public static void onRestart(Activity activity) {
	}



	/**
	 * Unlike every other hook, this one is not static, and it does nothing.
	 */
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}


	/**
	 * Unregisters the network receiver; this throws if it was never registered, and the remaining
	 * steps still run.
	 */
	public static void onDestroy(Activity activity) {
		// Called outside both try blocks, so an exception here skips unregistering and exit.
		SynoDorActivityLifeManager.getInstance().onDestroy();
		try {
			try {
				activity.unregisterReceiver(networkBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The app exit runs before the login-page flag is cleared and the service is stopped.
			AppManager.getAppManager().AppExit();
			AppInfoManager.getInstance().setOpenUserLoginPage(false);
			SynoDorAgentManager.getInstance().stopService(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results are forwarded to GCActivityResult, and failures there are printed, not
			// rethrown.
			GCActivityResult.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    public static void recycle(Activity activity) {
        try {
            // Does the same cleanup as the end of onDestroy, without exiting the app or
            // unregistering the network receiver.
            AppInfoManager.getInstance().setOpenUserLoginPage(false);
            SynoDorAgentManager.getInstance().stopService(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
