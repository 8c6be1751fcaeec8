/*
 * Carries one contact's reply settings through a Parcel so they can travel in fragment arguments.
 * writeToParcel writes a string, two ints and a string, and CREATOR reads them back in that same
 * order. Changing the order on only one side would shift every field.
 */
package com.seltevel.bluetoothsmsreply.model.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact's reply settings, handed to the edit dialog in its arguments.
 */
public final class CustomSmsReply implements Parcelable {
    public static final Creator<CustomSmsReply> CREATOR = new Creator<CustomSmsReply>() {
        @Override
        public CustomSmsReply createFromParcel(Parcel in) {
            // The reads pass straight into the constructor, whose parameter order matches the
            // write order in writeToParcel.
            return new CustomSmsReply(in.readString(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public CustomSmsReply[] newArray(int size) {
            return new CustomSmsReply[size];
        }
    };

    public final String contactId;
    public final int active;
    public final int defaultSms;
    public final String message;

    public CustomSmsReply(String contactId, int active, int defaultSms, String message) {
        this.contactId = contactId;
        this.active = active;
        this.defaultSms = defaultSms;
        this.message = message;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeInt(active);
        dest.writeInt(defaultSms);
        dest.writeString(message);
    }
}
