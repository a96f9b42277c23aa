/*
 * Requests the runtime permissions passed in its Intent and, if storage access is still missing
 * afterwards, explains why in a dialog. onCreate reads the permission array, optional tip text and
 * an init flag from extras, then calls requestPermissions. onRequestPermissionsResult checks only
 * storage, by re-testing write access on the SDK host activity. The dialog lets the user ignore,
 * ask again through PermissionUtil, or open the app's settings page. Most paths end in finish();
 * the settings path keeps the activity open when hasInit is set and the list contains
 * READ_PHONE_STATE.
 */
package com.synodor.sdk.app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.synodor.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.synodor.sdk.lib.database.ApiTableClazzDeclare;
import com.synodor.sdk.lib.database.DatabaseCache;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;
import com.ryg.sdk.SynoDorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * SDK请求权限的
 *
 */
public class SDKRequestPermissionActivity extends DLBasePluginFragmentActivity {
	/**
	 * Request code passed to requestPermissions. onRequestPermissionsResult does not check it.
	 */
	private final int REQUEST_CODE_PERMISSIONS = 1;
	/**
	 * Set when the user is sent to settings and the activity is kept open instead of finishing.
	 */
	private boolean hasToSetting; //是否跳转到设置权限了
	private String[] permissionArry;
	private List<String> permissionList;
	private String tips; //提示语
	/**
	 * Read from the extra "sdk_apply_permission_time". It is passed on to
	 * PermissionUtil.applyPermission and decides whether the settings path keeps this activity
	 * open.
	 */
	private boolean hasInit; //是否初始化权限时的二次申请权限时间，需要单独处理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();

		if(intent != null ){
			// The sender must use these same extra keys. A missing or empty array makes onCreate
			// finish at once without requesting anything.
			permissionArry = (String[]) intent.getSerializableExtra("sdk_extra_data");
			tips = intent.getStringExtra("sdk_apply_permissiontips");
			// A fixed-size list view over the array, used only for contains checks.
			permissionList = permissionArry != null ? Arrays.asList(permissionArry) : null;
			hasInit = intent.getBooleanExtra("sdk_apply_permission_time",false);
		}
		if ( permissionArry == null || permissionArry.length == 0 ) {
			finish();
		}else{
			requestPermission(that, permissionArry);
		}

	}
	
	/**
     * 动态请求权限
     * @param activity
     * @param permissionsArr
     */
    private  void requestPermission(Activity activity,String[] permissionsArr) {
    	try {
    		// The outcome comes back asynchronously in onRequestPermissionsResult. If this call
    		// throws, the activity just closes.
    		ActivityCompat.requestPermissions(activity,permissionsArr, REQUEST_CODE_PERMISSIONS);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Ignores requestCode, permissions and grantResults. It reacts only when the requested
		// list includes either storage permission, and then re-checks write access itself.
		// Example: a request for only READ_PHONE_STATE skips the block, leaves newPermissionList
		// empty and finishes.
		boolean isManualRefuse = false;
		List<String> newPermissionList = new ArrayList<>();
		if(permissionList != null && (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))){
			boolean isHavePermission = PermissionUtil.hasWritePermission(SynoDorManager.getInstance().getActivity());
			if(hasInit){
			}
			if(!isHavePermission){
				newPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				newPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				try {
					// True when the user denied earlier without blocking future prompts, so "开启权限"
					// asks again. False sends the user to settings instead. Exceptions and Errors
					// both fall back to false.
					isManualRefuse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				} catch (Exception e) {
					e.printStackTrace();
					isManualRefuse = false;
				}catch (Error e) {
					e.printStackTrace();
					isManualRefuse = false;
				}
			}
		}

		if(newPermissionList.size() > 0){
			showPermissionTipDialog(isManualRefuse,newPermissionList);
		}else{
			finish();
		}
	}

	/**
	 * 显示权限窗口
	 * @param isManualRefuse  是否被拒过
	 * @param permissionList
	 */
	private void showPermissionTipDialog(final boolean isManualRefuse,final List<String> permissionList){
		try{
			if(permissionList != null && permissionList.size() > 0){
				StringBuilder newTips =  new StringBuilder();
				// Without caller tips, the text names each listed group it recognises. With tips,
				// the caller's text is shown unchanged.
				if(TextUtils.isEmpty(tips)){
					newTips.append("为了更好的游戏体验，建议您授予");
					if(permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
						newTips.append("【存储】");
					if(permissionList.contains(Manifest.permission.READ_PHONE_STATE))
						newTips.append("【电话】");
					newTips.append("权限噢~");
				}else{
					newTips.append(tips);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(that);
				builder.setTitle("权限申请失败");
				builder.setMessage(newTips.toString());
				// Cannot be cancelled, so the dialog closes only through one of its two buttons.
				builder.setCancelable(false);
				builder.setPositiveButton("忽略",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//点击忽略回掉方法
						finish();
					}
				});

				builder.setNeutralButton("开启权限",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Asks again through PermissionUtil from the SDK host activity, then
						// closes this activity.
						if(isManualRefuse){
							PermissionUtil.applyPermission(SynoDorManager.getInstance().getActivity(), permissionList,tips,hasInit);
							finish();
						}else{
							//跳转APP设置界面
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// Opens the system settings page for the package of the SDK host
							// activity, not this activity.
							intent.setData(Uri.parse("package:" + SynoDorManager.getInstance().getActivity().getPackageName()));
							SynoDorManager.getInstance().getActivity().startActivity(intent);
							//初始化时申请电话权限，记录已跳转设置，不关闭页面
							if(hasInit && permissionList.contains(Manifest.permission.READ_PHONE_STATE)){
								hasToSetting = true;
							}else{
								finish();
							}
						}
					}
				});

				builder.show();
			}
		}catch(Exception e){
			// If building or showing the dialog throws, the exception is only printed and the
			// activity stays open.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据库并声明用户信息表
	 */
	private void goToCreateDatabase(){
		try {
			DatabaseCache.getInstance().initContext(SynoDorManager.getInstance().getActivity());
			DatabaseCache.getInstance().declareColumnsClass(new ApiTableClazzDeclare() {

				@Override
				public ArrayList<Class<?>> getTableClazzDeclare() {
					ArrayList<Class<?>> list = new ArrayList<Class<?>>();
					list.add(UserCenterDatabaseConstant.UserInformationColumns.class);
					return list;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
