package com.seltevel.bluetoothsmsreply.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.a.h;

import com.seltevel.bluetoothsmsreply.R;

/**
 * Checks on initialization if the needed permissions have been granted.  If not, it launches
 * the request for the permissions.
 *
 */
public final class PermissionFragment extends h {
    public interface OnPermissionCheckListener {
        public void showError(String message);
        public void onPermissionsGranted();
    }
    
    private OnPermissionCheckListener listener;
    
    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
	public final void a(final int requestCode, final int[] grantResults) {
    	switch(requestCode) {
    		// 9010 must match the request code B.a uses when it asks for permissions.
    		case 9010:
    			// If all three required permissions have been allowed,
    			// then the host should proceed.
    			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
    				&& grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
    				// Only if the user explicitly grants permissions for contacts read and SMS send and receive
    				// should the hosting activity proceed in setting up the UI.
    				listener.onPermissionsGranted();
    			} else {
    				// Any denial stops the set-up, so the host shows the error.
    				listener.showError(i().getString(R.string.permission_denied));
    			}
    		break;
    	}
    }
    
    @Override
    public final void a(Context context) {
    	super.a(context);
    	try {
    		// The host activity has to implement the listener; anything else fails on attach.
    		listener = (OnPermissionCheckListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPermissionCheckListener");
        }
    	
    	// Check if all permissions have been granted
    	boolean permissionsGranted = false;

    	int permissionCheck = android.support.v4.b.c.a(h(),
    			Manifest.permission.READ_CONTACTS);
    	int smsSendPermissionCheck = android.support.v4.b.c.a(h(),
				Manifest.permission.SEND_SMS);
    	int smsReceivePermissionCheck = android.support.v4.b.c.a(h(),
				Manifest.permission.RECEIVE_SMS);
    	
    	if(permissionCheck == PackageManager.PERMISSION_GRANTED && smsSendPermissionCheck == PackageManager.PERMISSION_GRANTED &&
				smsReceivePermissionCheck == PackageManager.PERMISSION_GRANTED) {
    		permissionsGranted = true;
    	}
    	
    	if(!permissionsGranted) {
    		// Permission isn't yet granted.  Request each permission.
    		String[] permissionsNeeded = {
    			Manifest.permission.READ_CONTACTS,
    			Manifest.permission.SEND_SMS,
				Manifest.permission.RECEIVE_SMS
    		};
    		
            // B is the host callback that issues the permission request.
            if(B == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            B.a(this, permissionsNeeded);
    	}
    }

	@Override
	public final void a(final Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// The fragment is retained, so it is not created again on configuration changes.
		K = true;
	}
}
