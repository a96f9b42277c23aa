/*
 * Process-wide registry that passes an activity's onActivityResult on to every registered
 * GCActivityResultInterf, in the order they were added. The singleton keeps each listener until
 * destoryGCActivityResult removes it.
 */
package com.synodor.sdk.app.personal.interf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 多fragment在父fragment中期望拿到activity的onActivityResult返回值
 * 需要对应的fragment实现{@link GCActivityResultInterf}接口，
 * 并通过addGCActivityResult注册、destoryGCActivityResult释放，
 * 在activity的onActivityResult中调用本类的onActivityResult分发结果
 *
 */
public class GCActivityResult {
	private List<GCActivityResultInterf> gcActivityResults= new ArrayList<>();
	private static GCActivityResult instance;
	private GCActivityResult (){
		
	}
	/**
	 * Created on the first call and reused after that.
	 */
	public static GCActivityResult getInstance(){
		if(instance == null){
			instance = new GCActivityResult();
		}
		return instance;
	}
	
	public void addGCActivityResult(GCActivityResultInterf gcActivityResultInterf){
		// contains compares with equals, so a listener equal to one already registered is not
		// added again.
		if(!gcActivityResults.contains(gcActivityResultInterf)){
			gcActivityResults.add(gcActivityResultInterf);
		}
	}
	
	public void destoryGCActivityResult(GCActivityResultInterf gcActivityResultInterf){
		if(gcActivityResults.contains(gcActivityResultInterf))
		gcActivityResults.remove(gcActivityResultInterf);
	}

	public void onActivityResult(final int requestCode,final int resultCode,Intent data){
		// Every registered listener gets the same requestCode, resultCode and data, so each must
		// check requestCode itself.
		for(int i = 0; i < gcActivityResults.size();i++){
			if(gcActivityResults.get(i)!=null){
			gcActivityResults.get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	
}
