// Stand-in for the Hyphenate (Huanxin) chat SDK's EMMessage: a text or command message, kept in memory by
// the stand-in's EMChatManager. Parcelable, as the app puts it in an Intent.
package com.hyphenate.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {

    /**
     * Only text and command messages exist in this stub; the SDK's Type also has IMAGE, VIDEO,
     * LOCATION, VOICE and FILE.
     */
    public enum Type {
        TXT, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private final long localTime;
    private final Bundle attributes;
    /**
     * Set for a received message until its conversation is marked as read.
     */
    boolean unread;

    EMMessage(Type type, Direct direct, String from, String to, EMMessageBody body) {
        this(UUID.randomUUID().toString(), type, direct, from, to, body, System.currentTimeMillis(), new Bundle());
    }

    private EMMessage(String msgId, Type type, Direct direct, String from, String to, EMMessageBody body,
                      long localTime, Bundle attributes) {
        this.msgId = msgId;
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
        this.localTime = localTime;
        this.attributes = attributes;
    }

    /**
     * A text message from the logged-in user to username, not yet sent.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, Direct.SEND, EMClient.getInstance().getCurrentUser(), username,
                new EMTextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * Creation time on this device, in milliseconds.
     */
    public long localTime() {
        return localTime;
    }

    /**
     * Booleans only here; the SDK's EMMessage also takes String, int, long and JSON attributes.
     */
    public void setAttribute(String key, boolean value) {
        attributes.putBoolean(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        return attributes.getBoolean(key, defaultValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(type == Type.TXT ? ((EMTextMessageBody) body).getMessage() : ((EMCmdMessageBody) body).action());
        dest.writeLong(localTime);
        dest.writeBundle(attributes);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            String msgId = source.readString();
            Type type = Type.valueOf(source.readString());
            Direct direct = Direct.valueOf(source.readString());
            String from = source.readString();
            String to = source.readString();
            String content = source.readString();
            EMMessageBody body = type == Type.TXT ? new EMTextMessageBody(content) : new EMCmdMessageBody(content);
            return new EMMessage(msgId, type, direct, from, to, body, source.readLong(),
                    source.readBundle(EMMessage.class.getClassLoader()));
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
