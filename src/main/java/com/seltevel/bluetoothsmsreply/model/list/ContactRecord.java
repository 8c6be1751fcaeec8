package com.seltevel.bluetoothsmsreply.model.list;

/**
 * A contact as read from the contacts provider.
 */
public final class ContactRecord {
    /**
     * A string, like the TEXT CONTACT_ID column it is stored under.
     */
    public String id;
    public String displayName;
    public String photoUri;
}
