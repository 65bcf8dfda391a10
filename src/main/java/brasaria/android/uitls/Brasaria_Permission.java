/*
 * Checks Android runtime permissions and asks the system for any that are missing. checkPermission
 * collects the denied permissions and passes them to RequestPermissions, which issues one system
 * request with a fixed request code. onRequestPermissionsResult later receives that request code
 * and only logs each outcome.
 */
package brasaria.android.uitls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Permission {
	private static final String Log_tag = "Brasaria_Permission >> ";
	/**
	 * Every request made here passes this code, and onRequestPermissionsResult ignores callbacks
	 * carrying any other code.
	 */
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;
	
    @TargetApi(Build.VERSION_CODES.M)  
    public static boolean checkPermission(Activity mActivity,  String... permission) {
    	// Before API 23 permissions are granted at install, so the method reports success without
    	// checking.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        int size=0;
		ArrayList<String> permissionlist = new ArrayList<String>();
		for(String tempermission : permission){
			int permissionState = mActivity.checkCallingOrSelfPermission(tempermission);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				permissionlist.add(tempermission);
			}
		}
		// The array holds only the denied permissions; for three asked and one denied, size ends
		// at 1.
		String[] permissions = new String[permissionlist.size()];
		for (String tempermission : permissionlist) {
			permissions[size++] = tempermission;
		}
		Logs.i("info", Log_tag + " size = " + size);
        if (size > 0) {
            RequestPermissions(mActivity,permissions);
            // False means a request was started; the user's answer arrives later through the
            // result callback.
            return false;
        } else {
            return true;
        }
    }  
    
    @TargetApi(Build.VERSION_CODES.M)  
    private static boolean RequestPermissions(Activity mActivity, String... permissions) {
        // The system request is issued exactly once on either path: here when no rationale
        // applies, inside the helper otherwise.
        boolean showmsg=shouldShowRequestPermissionRationale(mActivity,permissions);
        if (!showmsg) {
            mActivity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
            Logs.i("info", Log_tag + " ShowRequest = ");
            return false;
        }
        return true;
    }  
    
    @TargetApi(Build.VERSION_CODES.M)  
    private static boolean shouldShowRequestPermissionRationale(Activity mActivity, String... permissions){
        boolean showmsg=false;
        for (String permission : permissions) {
            // One permission needing a rationale is enough to set the flag; no explanation is
            // shown, only the request.
            if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                //TODO 多个权限同时请求，应该一起解释
                showmsg=true;
            }
        }
        if (showmsg) {
            mActivity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
        }
        return showmsg;
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
 
        if (REQUEST_CODE_ASK_PERMISSIONS != requestCode) {
            return;
        }
 
        // grantResults is read by the same index as permissions.
        for(int i = 0;i < permissions.length;i++){
            int grantResult = grantResults[i];
            Logs.i("info", Log_tag + " " + permissions[i] + " granted = " + (grantResult == PackageManager.PERMISSION_GRANTED));
        }
 
    }

}
