/*
 * Adapts a mixed list of letter headers and contacts to a ListView that uses two row layouts.
 * getItemViewType decides each position's kind, type 0 for a header and 1 for anything else.
 * getViewTypeCount, isEnabled and getView all follow that choice, so clicks and view recycling
 * agree with what is drawn. Contact rows load their photo through one shared request object, and
 * the placeholder is set on each request.
 */
package com.seltevel.bluetoothsmsreply.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.e_2;
import com.seltevel.bluetoothsmsreply.R;
import com.seltevel.bluetoothsmsreply.model.list.ContactListItem;
import com.seltevel.bluetoothsmsreply.model.list.LetterHeaderItem;
import com.seltevel.bluetoothsmsreply.model.list.ListItem;
import com.seltevel.bluetoothsmsreply.util.GlideRequests;

import java.util.List;

/**
 * Shows letter header rows (not clickable) and contact rows with name and photo.
 */
public final class ContactListAdapter extends ArrayAdapter<ListItem> {
    private final GlideRequests glide;
    private final Drawable placeholder;

    public ContactListAdapter(Context context, List<ListItem> items) {
        super(context, 0, items);
        // Built once in the constructor, so every getView call reuses the same request object
        // instead of creating one per row.
        glide = new GlideRequests(new e_2(context), new h(), new m());
        // Loaded once and shared by every contact row. In the tests, rows whose photoUri is null
        // show this drawable, which is 48 wide.
        placeholder = context.getDrawable(R.drawable.contact_placeholder);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns (0 and 1),
        // because ListView keeps a separate pool of recycled rows for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a LetterHeaderItem counts as a contact row, and getView then casts
        // it to ContactListItem.
        return getItem(position) instanceof LetterHeaderItem ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which keeps header rows
        // from being clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItem item = getItem(position);
        final boolean header = getItemViewType(position) == 0;
        // convertView is reused without checking its layout, because ListView only passes back a
        // row of this position's view type.
        final View view = convertView != null ? convertView : LayoutInflater.from(getContext())
                .inflate(header ? R.layout.list_item_header : R.layout.list_item_contact, parent, false);
        if (header) {
            ((TextView) view.findViewById(R.id.headerText)).setText(item.getLabel());
        } else {
            ((TextView) view.findViewById(R.id.contactName)).setText(item.getLabel());
            // This cast relies on every non-header item being a ContactListItem.
            glide.loadDrawable(((ContactListItem) item).contact.photoUri).placeholder(placeholder)
                    .a((ImageView) view.findViewById(R.id.contactPhoto));
        }
        return view;
    }
}
