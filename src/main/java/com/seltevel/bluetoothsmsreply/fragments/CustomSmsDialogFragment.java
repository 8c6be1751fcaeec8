package com.seltevel.bluetoothsmsreply.fragments;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevel.bluetoothsmsreply.HomeActivity;
import com.seltevel.bluetoothsmsreply.R;
import com.seltevel.bluetoothsmsreply.billing.PurchaseController;
import com.seltevel.bluetoothsmsreply.billing.PurchaseHost;
import com.seltevel.bluetoothsmsreply.content.BtSmsReplyContentProvider;
import com.seltevel.bluetoothsmsreply.model.list.CustomSmsReply;

public final class CustomSmsDialogFragment extends g {
	// Simple boolean to check to see if the method inflating the dialog should load saved values
	// or database values (which occurs on init) 
	private boolean dialogInitialized = false;

	// The saved state of the checked radio button
	private boolean savedReplyStatus;
	// The saved state of the default SMS check box
	private boolean savedDefaultReply;
	// The saved text message to reply with
	private String savedMessage;

    // The switch that controls enabling or disabling SMS replies
	private SwitchCompat replyStatusSwitch;
	// The check box to use the default state change SMS reply
	private CheckBox defaultReplyCheckBox;
	// The field to hold the text message reply
	private EditText customSmsEditText;
    // Customer wishes to purchase the SKU that unlocks custom SMS replies
    private Button buyButton;

    // Whether custom replies have been purchased
    private boolean isPurchased;
    private PurchaseHost purchaseHost;
    private View purchaseContainer;

    // Holds the values for the custom SMS that we're editing
	private CustomSmsReply customSms;

	@Override
	public final void a(final Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// Retain the reference and value of the dialog after an orientation change or similar change
		K = true;
	}
	
	@Override
	public final void b() {
		super.b();
		// Without a custom SMS, c() made no inputs to save
		if(customSms == null)
			return;
		// In the event of the user leaving the activity and bouncing back to the dialog, 
		// save the current state of the inputs
		savedReplyStatus = replyStatusSwitch.isChecked();
		savedDefaultReply = defaultReplyCheckBox.isChecked();
		savedMessage = customSmsEditText.getText().toString();
	}
	
	@Override
	public final Dialog c() {
		final android.support.v7.app.b.a builder = new android.support.v7.app.b.a(h());
		final LayoutInflater inflater = h().getLayoutInflater();
		final View dialogView;
		final String contactName;
		// The arguments must hold CUSTOM_SMS; ContactListFragment may pass null when no row
		// matched.
		customSms = p.getParcelable("CUSTOM_SMS");
		contactName = p.getString("CONTACT_NAME");
		// Store this for control over the number of active custom replies
        isPurchased = ((HomeActivity) h()).isPurchased;
        // We require this interface for spawning the purchase activity
        purchaseHost = (PurchaseHost) h();
		
		if(customSms == null) {
			// Dismiss the dialog since there is some problem that is inhibiting the custom SMS from being
			// loaded from the database
			a(false);
			return super.c();
		}
		
		// Pass null as the parent view because its going in the dialog layout
		dialogView = inflater.inflate(R.layout.dialog_custom_sms, null);
		replyStatusSwitch = dialogView.findViewById(R.id.replyStatus);
		defaultReplyCheckBox = dialogView.findViewById(R.id.defaultReply);
		customSmsEditText = dialogView.findViewById(R.id.customSms);
		buyButton = dialogView.findViewById(R.id.buyBtn);
		purchaseContainer = dialogView.findViewById(R.id.purchaseContainer);
		
		final TextView displayNameView = dialogView.findViewById(R.id.displayName);
		
		// Check to see if this is the first time that we've loaded the dialog or if the activity
		// was left during the filling of the dialog inputs
		if(!dialogInitialized) {
			// Init the dialog only once
			dialogInitialized = true;
		
			// Fill values based on saved SMS state
			replyStatusSwitch.setChecked(customSms.active == 1);
			defaultReplyCheckBox.setChecked(customSms.defaultSms == 1);
			customSmsEditText.setText(customSms.message);
		} else {
			// Load values from the views that were entered during an exit from a save of the state
			// of the views in the lifecycle of the fragment
			replyStatusSwitch.setChecked(savedReplyStatus);
			defaultReplyCheckBox.setChecked(savedDefaultReply);
			customSmsEditText.setText(savedMessage);
		}
		
		// Display name of the contact
		displayNameView.setText(contactName);

		// Whether or not the app has been purchased dictates which UI components will be visible
        updateState(isPurchased);
		
		// Handle user actions and activate various views based on radio button state
		replyStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		    	// The purchase state is re-applied so the inputs follow the switch.
		    	updateState(isPurchased);
		    }
		});
		
		builder.a(dialogView);        
	    builder.a(i().getString(R.string.dialog_title))
			.a(i().getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(final DialogInterface dialog, final int id) {
				// Save the selected SMS
				final int replyStatusSwitchChecked = replyStatusSwitch.isChecked() ? 1 : 0;
				final int defaultReplyCheckBoxChecked = defaultReplyCheckBox.isChecked() ? 1 : 0;
				final String customSmsEditTextText = customSmsEditText.getText().toString();
				// Validate - if the switch is on and the custom check box is unchecked then there must be some
				// text filled into the custom SMS text view
				if(replyStatusSwitch.isChecked() && !defaultReplyCheckBox.isChecked() && customSmsEditTextText.length() <= 0) {
					final Toast toast = Toast.makeText(h(), i().getString(R.string.dialog_validation_toast), Toast.LENGTH_SHORT);
					// Center the toast and display it
			        toast.setGravity(Gravity.CENTER, 0, 0);
			        toast.show();
				} else { 
					// Save to the database using the content provider
					final ContentResolver cr = h().getContentResolver();
					// Rows are addressed by contact ID, so contactId must parse as a long.
					final Uri customSmsUri = ContentUris.withAppendedId(BtSmsReplyContentProvider.CONTENT_URI, Long.parseLong(customSms.contactId));
					final ContentValues values = new ContentValues();
					values.put("ACTIVE", replyStatusSwitchChecked);
					values.put("DEFAULT_SMS", defaultReplyCheckBoxChecked);
					values.put("MESSAGE", customSmsEditTextText);
					cr.update(customSmsUri, values, null, null);
					
					// Dismiss the dialog fragment
					CustomSmsDialogFragment.this.a(false);
				}
				// Dismiss the dialog
				dialog.dismiss();
			}
		}).b(i().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		});
		
		return builder.a();
	}
	
	/**
	 * Change visibility of various views based on whether the app has been purchased.
	 * 
	 * @param isPurchased the purchase state from the parent activity.
	 */
	public final void updateState(boolean isPurchased) {
		this.isPurchased = isPurchased;
		// The inputs are editable only when replies are switched on and custom replies are
		// purchased.
		if(replyStatusSwitch.isChecked()) {
			if(this.isPurchased) {
				defaultReplyCheckBox.setEnabled(true);
				customSmsEditText.setEnabled(true);
				// purchaseContainer may be absent from the layout, so every use of it is
				// null-checked.
				if(purchaseContainer != null)
					purchaseContainer.setVisibility(View.GONE);
			} else {
				defaultReplyCheckBox.setEnabled(false);
				customSmsEditText.setEnabled(false);
				if(purchaseContainer != null) {
					purchaseContainer.setVisibility(View.VISIBLE);
					// The listener is set again on every call, each time replacing the previous
					// one.
					buyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							// Start the in-app purchase of custom replies
							final PurchaseController purchaseController = purchaseHost.getPurchaseController();
							purchaseController.executeRequest(purchaseController.new PurchaseRequestor(
									"custom_replies", "inapp"));
						}
					});
				}
			}
		} else {
			defaultReplyCheckBox.setEnabled(false);
			customSmsEditText.setEnabled(false);
			// When the switch is off and nothing is purchased, the purchase offer is hidden.
			if(!this.isPurchased && purchaseContainer != null)
				purchaseContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void f() {
		// Keep the retained dialog from being dismissed when its view is destroyed
        if(f != null && K) {
            f.setDismissMessage(null);
        }
        super.f();
	}
}
