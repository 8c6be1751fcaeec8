package com.seltevel.bluetoothsmsreply.fragments;

import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltevel.bluetoothsmsreply.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Handles ad serving and ad visibility
 *
 */
public class AdFragment extends h {
	// The view for showing banner ads through Google Play Services
    private AdView adView;
	
	@Override
	public final View a(final LayoutInflater inflater, final ViewGroup container) {
		return inflater.inflate(R.layout.ad_fragment, container, false);
	}
	
	@Override
	public final void c(final Bundle savedInstanceState) {
		super.c(savedInstanceState);
		
		// Q is the fragment's root view, so this must run after the layout has been inflated.
		adView = Q.findViewById(R.id.adView);
		// Set ad listener here to enable event listening
		adView.setAdListener(new AdListener() {
	        @Override
	        public final void a(final int errorCode) {
	            // Only error code 2 hides the banner; other failures leave it in place.
	            if(errorCode == 2) { // network error
	            	AdFragment.this.h().findViewById(R.id.adView).setVisibility(View.GONE);
	            }
	        }
		});
		
		// Request ad container to fill
		final AdRequest adRequest = new AdRequest.Builder().a();
		adView.a(adRequest);
	}
	
	@Override
	public final void q() {
		// The ad view is resumed after the fragment itself has resumed.
		super.q();
        if(adView != null) {
            adView.a();
        }
	}
	
	@Override
	public final void r() {
		// The ad view is paused before the fragment pauses.
		if(adView != null) {
			adView.b();
		}
		super.r();
	}

	@Override
	public final void s() {
		// The ad view is released before the fragment goes through its own teardown.
		if(adView != null) {
			adView.c();
		}
		super.s();
	}
}
