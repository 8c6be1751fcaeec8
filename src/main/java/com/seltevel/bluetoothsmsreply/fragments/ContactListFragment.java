package com.seltevel.bluetoothsmsreply.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract.Contacts;
import android.support.v4.a.g;
import android.support.v4.a.h;
import android.support.v4.a.w;
import android.support.v4.b.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltevel.bluetoothsmsreply.R;
import com.seltevel.bluetoothsmsreply.adapter.ContactListAdapter;
import com.seltevel.bluetoothsmsreply.content.BtSmsReplyContentProvider;
import com.seltevel.bluetoothsmsreply.model.list.ContactListItem;
import com.seltevel.bluetoothsmsreply.model.list.ContactRecord;
import com.seltevel.bluetoothsmsreply.model.list.CustomSmsReply;
import com.seltevel.bluetoothsmsreply.model.list.LetterHeaderItem;
import com.seltevel.bluetoothsmsreply.model.list.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The contact list that displays all contacts that are available
 * within the ContactsProvider
 *
 */
public final class ContactListFragment extends h implements w.a {
    // Member vars for loaders.
	private static final String[] SMS_PROJECTION = {
	  "ACTIVE",
	  "DEFAULT_SMS",
	  "MESSAGE"
	};

	private static final String[] CONTACT_PROJECTION = {
		Contacts._ID,
		Contacts.DISPLAY_NAME,
		Contacts.PHOTO_URI
	};

	private static final String[] NAME_PROJECTION = {
		Contacts.DISPLAY_NAME
	};

	/**
	 * The value comes from the ArrayList class name in lower case plus that name's length plus 4,
	 * so it is fixed for a given runtime.
	 */
	public static final String UNIQUE_KEY = new ArrayList<ListItem>().getClass().getSimpleName().toLowerCase() +
			(new ArrayList<ListItem>().getClass().getSimpleName().length() + 4);

	private static final String[] CONTACT_ID_PROJECTION = {
		"CONTACT_ID"
	};
	// Every contact will be held in this list so we can for one call to the adapter
	private List<ContactListItem> contactItems;
	// We want to maintain a list full of the contact's ID in the ListView so we can for multiple
	// asynchronous action
	private Set<String> contactIds;
	// Contact ID passed in by the launching intent
	private String selectedContactId;

	// The list of contacts
	private ListView listView;
	// Saved scroll state of the list
	private Parcelable listState = null;
	// Whether the dialog should be opened for the selected contact
	private boolean pendingOpen = false;	

    // Map contact ID to position, makes it easier for changing position
    private Map<String, Integer> positionById;
	
	@Override
	public final e<Cursor> a(final int id) {
    	// Any id other than 0 leaves every query field null, including the URI.
    	String[] projection = null;
	    String selection = null;
	    String sortOrder = null;

	    Uri baseUri = null;
	    switch(id) {
		    // For contacts list population, get everyone who is visible and has a phone number
		    case 0:
		    	baseUri = Contacts.CONTENT_URI;
				projection = CONTACT_PROJECTION;
			    // Only contacts that are visible and have a phone number are listed.
			    selection = Contacts.HAS_PHONE_NUMBER + " = '1' AND " + Contacts.IN_VISIBLE_GROUP + " = '1'";
			    sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		    break;
	    }
	    
	    return new android.support.v4.b.d(h(), baseUri, projection, selection,
	    		sortOrder);
	}
    
	@Override
	public final View a(final LayoutInflater inflater, final ViewGroup container) {	
		final View view = inflater.inflate(R.layout.fragment_contact_sms_reply, container, false); 
		
		selectedContactId = h().getIntent().getStringExtra("id");
		
		listView = view.findViewById(R.id.customSmsListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(final AdapterView<?> parent, View itemView, final int position, long rowId) {
				if(parent.getItemAtPosition(position) instanceof ContactListItem) {
					final String contactId = ((ContactListItem) parent.getItemAtPosition(position)).contact.id;
					openCustomSmsDialog(contactId);
				}
			}
		});
		return view;
	}
	
	@Override
	public final void a(final Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}
	 
	@Override
	public final void a(final e loader) {
    	// For the cursor we're using, simply swap out what the adapter
    	// is pointing at
    	switch(loader.n_2) {
	    	case 0:
	    		// The reference to the cursor-derived list is dropped when the contacts loader is
	    		// reset.
	    		contactItems = null;
	    	break;
    	}
	}
    
	@Override
	public final void a(final e loader, final Object dataObj) {
		final Cursor data = (Cursor) dataObj;
    	final int id = loader.n_2;

		// Rebuilt on every load, so syncContactSmsRows only ever sees the current contacts.
		contactIds = new HashSet<>();

        switch(id) {
        	// Contacts list
	        case 0:
	        	final Set<String> sectionHeaders = new HashSet<>();
	        	
	        	contactItems = new ArrayList<>();
	        	// Build the list of contacts and collect the first letters for the section headers
	        	data.moveToFirst();
	        	while(!data.isAfterLast()) {
        			final ContactRecord cr = new ContactRecord();
	        		cr.id = data.getString(0);
	        		cr.displayName = data.getString(1) == null ? "" : data.getString(1);
	        		cr.photoUri = data.getString(2);
	        		
	        		contactIds.add(cr.id);
	        		
	        		// A contact without a display name gets no section header.
	        		if(!cr.displayName.isEmpty())
	        			sectionHeaders.add(cr.displayName.substring(0, 1).toUpperCase(Locale.getDefault()));
	        		contactItems.add(new ContactListItem(cr));
	        		data.moveToNext();
	        	}

	        	// We've got a list of contact objects built, now we assign it to the adapter
	        	final List<ListItem> displayList = new ArrayList<ListItem>();
	
	        	// We should sync the SMS database before we finish populating the list
	        	syncContactSmsRows();
	        	
	        	// We have to stagger up the headers and add in each contact
	        	for(final String cs : sectionHeaders) {
	        		displayList.add(new LetterHeaderItem(cs));
	        	}
	        	// Add both lists in the same call and sort it
	        	displayList.addAll(contactItems);
	        	// With equal labels the header sorts first. This only works if a header's label
	        	// matches its contacts' labels ignoring case.
	        	Collections.sort(displayList, new ContactComparator());
	       	
	        	// Map contact IDs to position index for selection logic
	        	positionById = new HashMap<>();
	        	int index = 0;
	        	for(final ListItem listItem : displayList) {
	        		if(listItem instanceof ContactListItem) {
	        			// Letter headers interfere with the mapping
	        			positionById.put(((ContactListItem)listItem).contact.id, index);
	        		}
	        		index++;
	        	}
	        	
	        	// Set the adapter
	        	final ContactListAdapter adapter = new ContactListAdapter(h(), displayList);
	        	listView.setAdapter(adapter);
	
	        	// If we have started the activity for a certain contact, we get the ID for that
	        	// contact from the intent and scroll to it.
	        	if(selectedContactId != null && positionById.containsKey(selectedContactId)) {
	        		listView.setSelection(positionById.get(selectedContactId));
	        	}
	        break;
        }
	}
	
	@Override
	public final void c(final Bundle savedInstanceState) {
		super.c(savedInstanceState);

		// The callback can now be used because the runtime permissions have been granted
		if(android.support.v4.b.c.a(h(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			k().a(this);
		}
		
		// Check if there's any state to be restored
		if(savedInstanceState != null) {
			listState = savedInstanceState.getParcelable("listState");
		}
	}
	
	@Override
	public final void d(final Bundle outState) {
		super.d(outState);
		// The scroll state is captured here so q() can restore it.
		listState = listView.onSaveInstanceState();
		outState.putParcelable("listState", listState);
	}
	
	@Override
	public final void q() {
		super.q();
		if(listState != null) {
			listView.onRestoreInstanceState(listState);
		}
		// The scroll state is cleared so it is applied only once.
		listState = null;

		selectedContactId = h().getIntent().getStringExtra("id");
		if(selectedContactId != null) {
			pendingOpen = true;
			// The extra is removed so the same dialog does not reopen on a later resume.
			h().getIntent().removeExtra("id");
		}
	
		// Scroll to the requested contact
		if(selectedContactId != null && positionById != null && positionById.containsKey(selectedContactId)) {
			// Go to the contact
			listView.setSelection(positionById.get(selectedContactId));
		}
	
		// Open the dialog when launched for a specific contact
		if(selectedContactId != null && pendingOpen) {
		    // Open the dialog for editing the custom SMS
		    openCustomSmsDialog(selectedContactId);
		}
	}
	
	/**
	 * Controls the opening of the custom SMS dialog.
	 * 
	 * @param id the contact ID for the SMS that we want to edit.
	 */
	private void openCustomSmsDialog(final String id) {
		// Close this state so that it doesn't become permanent
		pendingOpen = false;
		
		// Spawn the dialog with the intended contact ID passed through this intent extra
		CustomSmsReply customSms = null;
	    Cursor cursor = h().getContentResolver().query(
		            ContentUris.withAppendedId(
		                    BtSmsReplyContentProvider.CONTENT_URI, Long.parseLong(id)),
		    		SMS_PROJECTION, null,
		    		null, null);

	    // There should only be one item in the cursor if we properly ordered the URI
	    if(cursor != null) {
		    cursor.moveToFirst();
		    // If several rows come back, the last one wins; with no rows, customSms stays null.
		    while(!cursor.isAfterLast()) {
		    	customSms = new CustomSmsReply(id, cursor.getInt(0), cursor.getInt(1),
		    			cursor.getString(2));
		    	cursor.moveToNext();
		    }
		    cursor.close();

		    // Display dialog fragment
		    final g dialog = new CustomSmsDialogFragment();
		    final Bundle args = new Bundle();
		    args.putParcelable("CUSTOM_SMS", customSms);

		    // Get the display name for the contact
		    String contactName = "";
		    cursor = h().getContentResolver().query(
		            ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)),
		            NAME_PROJECTION, null,
		    		null, null);
		    if(cursor != null) {
		        cursor.moveToFirst();
		        while(!cursor.isAfterLast()) {
		        	contactName = cursor.getString(0);
			    	cursor.moveToNext();
		        }
			    cursor.close();
		    }
		    args.putString("CONTACT_NAME", contactName);
		    dialog.e(args);
		    // A is the fragment manager the dialog is shown through, under a fixed tag.
		    dialog.a(A, "CUSTOM_SMS_DIALOG");
		}
	}
	
	/**
	 * Compares the current of contacts to the rows at present in the SMS
	 * database.
	 * 
	 * The functions by treating the database and the contact IDs stored within
	 * the contact list item object as sets of values.  In order to figure
	 * out which ones should be removed and which ones should be added, we have
	 * to use math.
	 */
	private void syncContactSmsRows() {
		// Get all contact IDs from the database
		final Set<String> inDatabaseIds = new HashSet<>();
		Cursor cursor = h().getContentResolver().query(BtSmsReplyContentProvider.CONTENT_URI,
			CONTACT_ID_PROJECTION,
			null,
			null,
			null);
		if(cursor != null) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				inDatabaseIds.add(cursor.getString(cursor.getColumnIndex("CONTACT_ID")));
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		// Logic for removal
		// Prep the removeail, true values that we have to remove
		final Set<String> removeableDbRecords = new HashSet<>(inDatabaseIds);
		// Rows to delete are those stored but no longer listed; rows to add are the reverse.
		final Set<String> insertableDbRecords = new HashSet<>(contactIds);
		
		// For deletion, if the database contact IDs have "more" elements than the actual list
		// of contacts, remove them
		removeableDbRecords.removeAll(contactIds);

		// Logic for insertion: contacts that have no row in the database yet
		insertableDbRecords.removeAll(inDatabaseIds);
		
		// Attempt database access only if we found records to remove
		if(!removeableDbRecords.isEmpty()) {
			for(final String contactId : removeableDbRecords) {
				// Call the content provider, but only target the row that has the contact ID in the
				// selection clause
				h().getContentResolver().delete(ContentUris.withAppendedId(BtSmsReplyContentProvider.CONTENT_URI, Long.parseLong(contactId))
					, null, null);
			}
		}
		if(!insertableDbRecords.isEmpty()) {
			for(final String contactId : insertableDbRecords) {
				final ContentResolver cr = h().getContentResolver();
				// New rows are inactive and use the default reply
				final ContentValues contentValues = new ContentValues();
				contentValues.put("CONTACT_ID", contactId);
				contentValues.put("ACTIVE", 0);
				contentValues.put("DEFAULT_SMS", 1);
				contentValues.putNull("MESSAGE");
    			cr.insert(BtSmsReplyContentProvider.CONTENT_URI,
    					contentValues);
			}
		}
	}

    // We'll refer to the Contact object as ListItems in the same way one would refer
    // to Items on a grocery list
    private final class ContactComparator implements Comparator<ListItem> {
        @Override
        public final int compare(final ListItem left, final ListItem right) {
            // Sorts by label ignoring case; on a tie the left item comes first if it is a header,
            // and otherwise the two are treated as equal.
            return left.getLabel().compareToIgnoreCase(right.getLabel()) == 0 ? (left instanceof LetterHeaderItem ? -1 : 0) :
            	left.getLabel().compareToIgnoreCase(right.getLabel());
        }
    }
}
