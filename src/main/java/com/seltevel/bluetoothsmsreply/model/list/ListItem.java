package com.seltevel.bluetoothsmsreply.model.list;

/**
 * A row of the contact list: a letter header or a contact.
 */
public interface ListItem {
    /** The text the list is sorted by and shows. */
    String getLabel();
}
