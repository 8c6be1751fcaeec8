package com.seltevel.bluetoothsmsreply.model.list;

/**
 * A contact row of the list, labelled with the contact's display name.
 */
public final class ContactListItem implements ListItem {
    public final ContactRecord contact;

    public ContactListItem(ContactRecord contact) {
        this.contact = contact;
    }

    @Override
    public String getLabel() {
        // The name can be null for a contact added without one. The row then shows an empty label.
        return contact.displayName;
    }
}
