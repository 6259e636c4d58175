package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

import java.util.Random;

/**
 * A file-transfer notice. cmdType: 0 offer, 1 cancelled by the peer, 11 the peer accepted, 12 the
 * peer refused. fileType 3 is a voice note. sessionId names the transfer.
 */
public class FileMessage extends Message {
    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        public FileMessage createFromParcel(Parcel in) {
            return new FileMessage(in);
        }

        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };

    private static int nextMsgId = 1 + new Random().nextInt(1 << 20);

    public int msgId;
    public int cmdType;
    public int fileType;
    public int receiveType;
    public int sessionId;
    public String fileName;
    public long fileSize;

    /** A notice made now; a non-null text becomes its only content. */
    public FileMessage(long id, String fromUin, String toUin, boolean isSender, long time, int sessionId, String text, int fileType) {
        super(id, fromUin, toUin, isSender, time);
        this.msgId = (int) id;
        this.sessionId = sessionId;
        this.fileType = fileType;
        if (text != null) { // the file that a reply notice names
            fileName = text;
            contents = new MessageContent[] { new MessageContent.MessageContentText(text) };
            contentsText = new JSONArray().put(text).toString();
        }
    }

    /** A notice read back from the history store. */
    public FileMessage(long id, String fromUin, String toUin, boolean isSender, long time, long receiverTime, int cmdType, int receiveType, String fileName, int fileType) {
        super(id, fromUin, toUin, isSender, time, receiverTime);
        this.msgId = (int) id;
        this.cmdType = cmdType;
        this.receiveType = receiveType;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    protected FileMessage(Parcel in) {
        super(in);
        msgId = in.readInt();
        cmdType = in.readInt();
        fileType = in.readInt();
        receiveType = in.readInt();
        sessionId = in.readInt();
        fileName = in.readString();
        fileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(msgId);
        dest.writeInt(cmdType);
        dest.writeInt(fileType);
        dest.writeInt(receiveType);
        dest.writeInt(sessionId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
    }

    /** A new id for a locally made notice, never the same twice in this process. */
    public static synchronized int generateMsgId() {
        if (nextMsgId == Integer.MAX_VALUE)
            nextMsgId = 1;
        return nextMsgId++;
    }
}
