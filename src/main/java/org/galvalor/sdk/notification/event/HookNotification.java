/*
 * Holds a copy of one status-bar notification, built either from a StatusBarNotification or from a
 * Parcel. The Parcel constructor and writeToParcel handle the same twelve fields in the same
 * order. nativeAd, largeIcon and context are never written, so they come back null after a round
 * trip. subText and priority are carried through parcels, but the StatusBarNotification
 * constructor never sets them.
 */
package org.galvalor.sdk.notification.event;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * 通知栏消息类
 */
public class HookNotification implements Parcelable {
    public NativeAd  nativeAd;
    public int       id;
    public String    key;
    public String    packageName;
    public String    title;
    public String    text;
    public String    infoText;
    public Bitmap    largeIcon;
    // 发送时间
    public long      postTime;
    public int       number;
    public PendingIntent contentIntent;

    /**
     * Leaves every field at its Java default, so callers fill in only what they use.
     */
    public HookNotification() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public HookNotification(StatusBarNotification sbn, Context context) {
        this.context = context;
        this.id = sbn.getId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.key = sbn.getKey();
        }

        this.packageName = sbn.getPackageName();
        // groupKey holds the tag, which the pre-Lollipop cancel takes with package and id.
        this.groupKey = sbn.getTag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = sbn.getNotification().extras;
            this.title = extras.getString(Notification.EXTRA_TITLE);
            this.text = extras.getString(Notification.EXTRA_TEXT);
            this.infoText = extras.getString(Notification.EXTRA_INFO_TEXT);
            // No large icon in extras gives null, and so does an Icon (apps targeting API 23+).
            Object largeIcon = extras.get(Notification.EXTRA_LARGE_ICON);
            this.largeIcon = largeIcon instanceof Bitmap ? (Bitmap) largeIcon : null;
        }

        this.postTime = sbn.getPostTime();
        this.number = sbn.getNotification().number;
        this.contentIntent = sbn.getNotification().contentIntent;
    }

    /**
     * The read order must match writeToParcel exactly: int, five strings, long, parcelable, two
     * strings, two ints. Moving or adding a field on one side only shifts every later read.
     */
    public HookNotification(Parcel parcel) {
        this.id = parcel.readInt();
        this.key = parcel.readString();
        this.packageName = parcel.readString();
        this.title = parcel.readString();
        this.text = parcel.readString();
        this.infoText = parcel.readString();
        this.postTime = parcel.readLong();
        // The PendingIntent class loader is passed so the parcelable can be rebuilt.
        this.contentIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
        this.subText = parcel.readString();
        this.groupKey = parcel.readString();
        this.priority = parcel.readInt();
        this.number = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.packageName);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.infoText);
        dest.writeLong(this.postTime);
        dest.writeParcelable(this.contentIntent, flags);
        dest.writeString(this.subText);
        dest.writeString(this.groupKey);
        dest.writeInt(this.priority);
        dest.writeInt(this.number);
    }

    /**
     * Parcelable requires a public static CREATOR field; it is what rebuilds instances from a
     * Parcel.
     */
    public static final Creator<HookNotification> CREATOR = new Creator<HookNotification>() {
        public HookNotification createFromParcel(Parcel in) {
            return new HookNotification(in);
        }

        public HookNotification[] newArray(int size) {
            return new HookNotification[size];
        }
    };

    public String groupKey;
    public String subText;
    public int    priority;
    /**
     * Set only by the StatusBarNotification constructor, and not written to parcels.
     */
    public Context context;
}
