/*
 * Models one protocol packet: an integer command, a sequence string and a body whose type depends
 * on the command. The String constructor parses incoming JSON, and packPacket uses Gson to turn
 * the body into ResultPacket, ContentPacket or SystemMessagePacket. The Parcel constructor makes
 * the same choice from cmd and adds ConfirmPacket for MSG_ACK, so writeToParcel writes only the
 * body's own fields after cmd and seq.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class MessagePacket implements MessagePacketConstant, Parcelable {

    public int cmd;
    public PacketBody body;
    public String seq;

    /**
     * Common parent for every body kind, so body can hold any of them and each writes its own
     * fields to a Parcel.
     */
    public abstract static class PacketBody implements Parcelable {

    }

    public MessagePacket(int cmd, String seq, PacketBody body) {
        this.cmd = cmd;
        this.body = body;
        this.seq = seq;
    }

    public MessagePacket(int cmd, PacketBody body) {
        this.cmd = cmd;
        this.body = body;
    }

    public MessagePacket(String bodyString) {
        int cmd = 0;
        String seq = "";
        JSONObject body = null;
        try {
            JSONObject json = new JSONObject(bodyString);
            cmd = json.optInt("cmd");
            seq = json.optString("seq");
            body = json.optJSONObject("body");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the text has no body object or fails to parse, the constructor returns with cmd 0 and
        // seq null, since both are assigned only inside packPacket.
        if (body == null) return;
        packPacket(cmd, seq, body.toString());
    }

    public MessagePacket(long cmd, String seq, String body) {
        packPacket(cmd, seq, body);
    }

    public MessagePacket(int cmd) {
        this.cmd = cmd;
    }

    public void packPacket(long cmd, String seq, String body) {
        // The long command is narrowed with a plain cast, keeping only its low 32 bits.
        this.cmd = (int) cmd;
        this.seq = seq;
        Gson gson = new Gson();
        try {
            switch (this.cmd) {
                case CmdType.MSG_CHECK:
                case CmdType.MSG_AUTH_ACK:
                    this.body = gson.fromJson(body, ResultPacket.class);
                    break;
                // Heartbeats carry no body; a command not listed, such as MSG_AUTH_TOKEN or
                // MSG_ACK, also leaves body unchanged.
                case CmdType.MSG_HEARTBEAT:
                    break;
                case CmdType.MSG_IM:
                case CmdType.MSG_IM_GROUP:
                case CmdType.MSG_CUSTOMER_IM:
                case CmdType.MSG_IM_STRANGER:
                    this.body = gson.fromJson(body, ContentPacket.class);
                    break;
                case CmdType.MSG_SYSTEM:
                    this.body = gson.fromJson(body, SystemMessagePacket.class);
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        String json = new Gson().toJson(this);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cmd);
        dest.writeString(this.seq);
        // A null body writes nothing, so on reading the Parcel constructor decides from cmd alone
        // whether body data follows.
        if (this.body != null) {
            this.body.writeToParcel(dest, flags);
        }
    }

    public MessagePacket(Parcel in) {
        this.cmd = in.readInt();
        this.seq = in.readString();
        switch (cmd) {
            case CmdType.MSG_CHECK:
            case CmdType.MSG_AUTH_ACK:
                this.body = new ResultPacket(in);
                break;
            case CmdType.MSG_HEARTBEAT:
                break;
            case CmdType.MSG_CUSTOMER_IM:
            case CmdType.MSG_IM:
            case CmdType.MSG_IM_GROUP:
            case CmdType.MSG_IM_STRANGER:
                this.body = new ContentPacket(in);
                break;
            case CmdType.MSG_SYSTEM:
                this.body = new SystemMessagePacket(in);
                break;
            case CmdType.MSG_ACK:
                this.body = new ConfirmPacket(in);
        }
    }

    public static final Parcelable.Creator<MessagePacket> CREATOR = new Parcelable.Creator<MessagePacket>() {
        @Override
        public MessagePacket createFromParcel(Parcel source) {
            return new MessagePacket(source);
        }

        @Override
        public MessagePacket[] newArray(int size) {
            return new MessagePacket[size];
        }
    };
}
