package com.tencent.qplus.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

import java.lang.ref.WeakReference;

/**
 * One piece of a message. getType: 0 text, 1 system face, 2 custom face, 3 offline image, 4 group
 * custom face, 5 online image, 6 voice. Images hold their loaded Drawable weakly; it stays in this
 * process.
 */
public abstract class MessageContent {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SYSFACE = 1;
    public static final int TYPE_CFACE = 2;
    public static final int TYPE_OFFLINE_IMG = 3;
    public static final int TYPE_GROUP_CFACE = 4;
    public static final int TYPE_ONLINE_IMG = 5;
    public static final int TYPE_VOICE = 6;

    public abstract int getType();

    public static class MessageContentText extends MessageContent {
        protected String text;

        public MessageContentText(String text) {
            this.text = text;
        }

        public int getType() {
            return TYPE_TEXT;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static class MessageContentSysFace extends MessageContent {
        protected int faceId;

        public MessageContentSysFace(int faceId) {
            this.faceId = faceId;
        }

        public int getType() {
            return TYPE_SYSFACE;
        }

        public int getSystemFaceId() {
            return faceId;
        }
    }

    /** Base of the image kinds: name, size in bytes, pixel size and the loaded picture. */
    public static abstract class MessageContentImage extends MessageContent {
        protected String imgName;
        protected int imgSize;
        protected int width;
        protected int height;
        /** null until a picture was attached; the picture itself may be collected. */
        public WeakReference<Drawable> image;

        protected MessageContentImage(String imgName) {
            this.imgName = imgName;
        }

        public String getImgName() {
            return imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public int getImgSize() {
            return imgSize;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Drawable getImage() {
            return image == null ? null : image.get();
        }

        public void setImage(Drawable drawable) {
            this.image = drawable == null ? null : new WeakReference<Drawable>(drawable);
        }
    }

    /** Custom face of a one-to-one chat, named by its file id. */
    public static class MessageContentCFace extends MessageContentImage {
        public MessageContentCFace(String fileId) {
            super(fileId);
        }

        public int getType() {
            return TYPE_CFACE;
        }
    }

    /** Offline image: name and server path, plus the md5 of the file when it was sent from here. */
    public static class MessageContentOfflineImg extends MessageContentImage {
        public String path;
        public String imgMd5;

        public MessageContentOfflineImg(String imgName, String path) {
            super(imgName);
            this.path = path;
        }

        /** An image sent from here: its file size, pixel size and md5. */
        public MessageContentOfflineImg(String imgName, String path, int imgSize, int width, int height, String imgMd5) {
            super(imgName);
            this.path = path;
            this.imgSize = imgSize;
            this.width = width;
            this.height = height;
            this.imgMd5 = imgMd5;
        }

        public int getType() {
            return TYPE_OFFLINE_IMG;
        }
    }

    public static class MessageContentOnlineImg extends MessageContentImage {
        public MessageContentOnlineImg(String imgName) {
            super(imgName);
        }

        public int getType() {
            return TYPE_ONLINE_IMG;
        }
    }

    /** Custom face in a group or discussion: path is the group (discussion) code; server and port hold the file. */
    public static class MessageContentGroupCFace extends MessageContentImage {
        public String path;
        protected String fileId;
        protected String key;
        protected String server;
        protected String port;

        public MessageContentGroupCFace(String imgName, String path, String fileId, String key, String server, String port) {
            super(imgName);
            this.path = path;
            this.fileId = fileId;
            this.key = key;
            this.server = server;
            this.port = port;
        }

        public MessageContentGroupCFace(String imgName, int width, int height) {
            super(imgName);
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return TYPE_GROUP_CFACE;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getFile_id() {
            return fileId;
        }

        public void setFile_id(String fileId) {
            this.fileId = fileId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /** Voice note: length in seconds, file name and the play state the UI keeps. */
    public static class MessageVoiceChat extends MessageContent {
        protected int time;
        protected String fileName;
        protected int state;

        public MessageVoiceChat(int time, String fileName) {
            this.time = time;
            this.fileName = fileName;
        }

        public int getType() {
            return TYPE_VOICE;
        }

        public int getTime() {
            return time;
        }

        public String getFileName() {
            return fileName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /** Writes contents (null allowed) so that readArray rebuilds them; pictures are not sent. */
    static void writeArray(Parcel dest, MessageContent[] contents) {
        if (contents == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(contents.length);
        for (MessageContent c : contents) {
            int type = c == null ? -1 : c.getType();
            dest.writeInt(type);
            switch (type) {
            case TYPE_TEXT:
                dest.writeString(((MessageContentText) c).text);
                break;
            case TYPE_SYSFACE:
                dest.writeInt(((MessageContentSysFace) c).faceId);
                break;
            case TYPE_VOICE:
                MessageVoiceChat v = (MessageVoiceChat) c;
                dest.writeInt(v.time);
                dest.writeString(v.fileName);
                dest.writeInt(v.state);
                break;
            case TYPE_CFACE:
            case TYPE_OFFLINE_IMG:
            case TYPE_ONLINE_IMG:
            case TYPE_GROUP_CFACE:
                MessageContentImage img = (MessageContentImage) c;
                dest.writeString(img.imgName);
                dest.writeInt(img.imgSize);
                dest.writeInt(img.width);
                dest.writeInt(img.height);
                if (c instanceof MessageContentOfflineImg) {
                    dest.writeString(((MessageContentOfflineImg) c).path);
                    dest.writeString(((MessageContentOfflineImg) c).imgMd5);
                } else if (c instanceof MessageContentGroupCFace) {
                    MessageContentGroupCFace g = (MessageContentGroupCFace) c;
                    dest.writeString(g.path);
                    dest.writeString(g.fileId);
                    dest.writeString(g.key);
                    dest.writeString(g.server);
                    dest.writeString(g.port);
                }
                break;
            default:
                break;
            }
        }
    }

    static MessageContent[] readArray(Parcel in) {
        int n = in.readInt();
        if (n < 0)
            return null;
        MessageContent[] contents = new MessageContent[n];
        for (int i = 0; i < n; i++) {
            int type = in.readInt();
            switch (type) {
            case TYPE_TEXT:
                contents[i] = new MessageContentText(in.readString());
                break;
            case TYPE_SYSFACE:
                contents[i] = new MessageContentSysFace(in.readInt());
                break;
            case TYPE_VOICE:
                MessageVoiceChat v = new MessageVoiceChat(in.readInt(), in.readString());
                v.state = in.readInt();
                contents[i] = v;
                break;
            case TYPE_CFACE:
            case TYPE_OFFLINE_IMG:
            case TYPE_ONLINE_IMG:
            case TYPE_GROUP_CFACE:
                String name = in.readString();
                MessageContentImage img;
                if (type == TYPE_CFACE) {
                    img = new MessageContentCFace(name);
                } else if (type == TYPE_ONLINE_IMG) {
                    img = new MessageContentOnlineImg(name);
                } else if (type == TYPE_OFFLINE_IMG) {
                    img = new MessageContentOfflineImg(name, null);
                } else {
                    img = new MessageContentGroupCFace(name, 0, 0);
                }
                img.imgSize = in.readInt();
                img.width = in.readInt();
                img.height = in.readInt();
                if (img instanceof MessageContentOfflineImg) {
                    ((MessageContentOfflineImg) img).path = in.readString();
                    ((MessageContentOfflineImg) img).imgMd5 = in.readString();
                } else if (img instanceof MessageContentGroupCFace) {
                    MessageContentGroupCFace g = (MessageContentGroupCFace) img;
                    g.path = in.readString();
                    g.fileId = in.readString();
                    g.key = in.readString();
                    g.server = in.readString();
                    g.port = in.readString();
                }
                contents[i] = img;
                break;
            default:
                break;
            }
        }
        return contents;
    }
}
