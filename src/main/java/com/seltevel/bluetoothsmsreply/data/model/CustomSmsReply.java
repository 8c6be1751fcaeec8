package com.seltevel.bluetoothsmsreply.data.model;

/**
 * One contact's stored reply settings, as SmsReceiver reads them from the content provider.
 */
public final class CustomSmsReply {
    /**
     * The fields follow the table's column order: CONTACT_ID, ACTIVE, DEFAULT_SMS, MESSAGE.
     */
    public String contactId;
    public int autoReplyEnabled;
    public int useDefaultReply;
    public String message;
}
