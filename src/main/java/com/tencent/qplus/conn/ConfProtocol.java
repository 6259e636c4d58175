package com.tencent.qplus.conn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Discussion-group command replies, in protobuf 2.4 generated style:
 *
 * <pre>
 * package com.tencent.qqplus;
 * message ConfSubCmdMessage {
 *   message ConfNameItem { optional int64 ConfId = 1; optional bytes ConfName = 2; }
 *   message ConfMember { optional int64 MUin = 1; optional int32 MStat = 2; optional bytes MNick = 3; }
 *   message ConfInfoItem { optional int64 ConfId = 1; optional int64 ConfOwner = 2; optional bytes ConfName = 3;
 *                          optional int32 InforSeq = 4; repeated ConfMember MemInfoList = 5; }
 *   optional int32 SubCmd = 1;
 *   repeated ConfNameItem RspConfNameList = 2;
 *   optional ConfInfoItem RspConfInfo = 3;
 * }
 * </pre>
 *
 * The descriptor is built in code; ConfListRegistrar fills the static fields below from it.
 */
public final class ConfProtocol {

    static Descriptors.FileDescriptor filedescriptor;
    static Descriptors.Descriptor internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_tencent_qqplus_ConfSubCmdMessage_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_fieldAccessorTable;

    static {
        // Nested types in the order ConfListRegistrar takes them: 0 ConfNameItem, 1 ConfMember, 2 ConfInfoItem.
        DescriptorProtos.FileDescriptorProto descriptorData = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("ConfProtocol.proto").setPackage("com.tencent.qqplus")
                .addMessageType(DescriptorProtos.DescriptorProto.newBuilder().setName("ConfSubCmdMessage")
                        .addField(field("SubCmd", 1, FieldDescriptorProto.Type.TYPE_INT32, null, false))
                        .addField(field("RspConfNameList", 2, FieldDescriptorProto.Type.TYPE_MESSAGE,
                                ".com.tencent.qqplus.ConfSubCmdMessage.ConfNameItem", true))
                        .addField(field("RspConfInfo", 3, FieldDescriptorProto.Type.TYPE_MESSAGE,
                                ".com.tencent.qqplus.ConfSubCmdMessage.ConfInfoItem", false))
                        .addNestedType(DescriptorProtos.DescriptorProto.newBuilder().setName("ConfNameItem")
                                .addField(field("ConfId", 1, FieldDescriptorProto.Type.TYPE_INT64, null, false))
                                .addField(field("ConfName", 2, FieldDescriptorProto.Type.TYPE_BYTES, null, false)))
                        .addNestedType(DescriptorProtos.DescriptorProto.newBuilder().setName("ConfMember")
                                .addField(field("MUin", 1, FieldDescriptorProto.Type.TYPE_INT64, null, false))
                                .addField(field("MStat", 2, FieldDescriptorProto.Type.TYPE_INT32, null, false))
                                .addField(field("MNick", 3, FieldDescriptorProto.Type.TYPE_BYTES, null, false)))
                        .addNestedType(DescriptorProtos.DescriptorProto.newBuilder().setName("ConfInfoItem")
                                .addField(field("ConfId", 1, FieldDescriptorProto.Type.TYPE_INT64, null, false))
                                .addField(field("ConfOwner", 2, FieldDescriptorProto.Type.TYPE_INT64, null, false))
                                .addField(field("ConfName", 3, FieldDescriptorProto.Type.TYPE_BYTES, null, false))
                                .addField(field("InforSeq", 4, FieldDescriptorProto.Type.TYPE_INT32, null, false))
                                .addField(field("MemInfoList", 5, FieldDescriptorProto.Type.TYPE_MESSAGE,
                                        ".com.tencent.qqplus.ConfSubCmdMessage.ConfMember", true))))
                .build();
        try {
            new ConfListRegistrar().assignDescriptors(Descriptors.FileDescriptor.buildFrom(descriptorData,
                    new Descriptors.FileDescriptor[0]));
        } catch (Descriptors.DescriptorValidationException e) {
            throw new RuntimeException(e);
        }
    }

    private ConfProtocol() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return filedescriptor;
    }

    private static FieldDescriptorProto.Builder field(String name, int number, FieldDescriptorProto.Type type,
            String typeName, boolean repeated) {
        FieldDescriptorProto.Builder builder = FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setType(type).setLabel(repeated ? FieldDescriptorProto.Label.LABEL_REPEATED
                        : FieldDescriptorProto.Label.LABEL_OPTIONAL);
        if (typeName != null) {
            builder.setTypeName(typeName);
        }
        return builder;
    }

    public static final class ConfSubCmdMessage extends GeneratedMessage {

        private static final ConfSubCmdMessage defaultInstance;

        static {
            defaultInstance = new ConfSubCmdMessage(true);
            defaultInstance.initFields();
        }

        private int bitField;
        private int subCmd;
        private List<ConfNameItem> rspConfNameList;
        private ConfInfoItem rspConfInfo;
        private int memoizedSerializedSize = -1;

        private ConfSubCmdMessage(ConfSubCmdBuilder builder) {
            super(builder);
        }

        private ConfSubCmdMessage(boolean noInit) {
        }

        private void initFields() {
            subCmd = 0;
            rspConfNameList = Collections.emptyList();
            rspConfInfo = ConfInfoItem.getDefaultInstance();
        }

        public static ConfSubCmdMessage getDefaultInstance() {
            return defaultInstance;
        }

        public ConfSubCmdMessage getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_fieldAccessorTable;
        }

        public boolean hasSubCmd() {
            return (bitField & 0x00000001) == 0x00000001;
        }

        public int getSubCmd() {
            return subCmd;
        }

        public List<ConfNameItem> getRspConfNameListList() {
            return rspConfNameList;
        }

        public int getRspConfNameListCount() {
            return rspConfNameList.size();
        }

        public ConfNameItem getRspConfNameList(int index) {
            return rspConfNameList.get(index);
        }

        public boolean hasRspConfInfo() {
            return (bitField & 0x00000002) == 0x00000002;
        }

        public ConfInfoItem getRspConfInfo() {
            return rspConfInfo;
        }

        public final boolean isInitialized() {
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField & 0x00000001) == 0x00000001) {
                output.writeInt32(1, subCmd);
            }
            for (int i = 0; i < rspConfNameList.size(); i++) {
                output.writeMessage(2, rspConfNameList.get(i));
            }
            if ((bitField & 0x00000002) == 0x00000002) {
                output.writeMessage(3, rspConfInfo);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((bitField & 0x00000001) == 0x00000001) {
                size += CodedOutputStream.computeInt32Size(1, subCmd);
            }
            for (int i = 0; i < rspConfNameList.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, rspConfNameList.get(i));
            }
            if ((bitField & 0x00000002) == 0x00000002) {
                size += CodedOutputStream.computeMessageSize(3, rspConfInfo);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static ConfSubCmdMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static ConfSubCmdBuilder newBuilder() {
            return new ConfSubCmdBuilder();
        }

        public static ConfSubCmdBuilder newBuilder(ConfSubCmdMessage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public ConfSubCmdBuilder newBuilderForType() {
            return newBuilder();
        }

        public ConfSubCmdBuilder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected ConfSubCmdBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new ConfSubCmdBuilder(parent);
        }

        public static final class ConfSubCmdBuilder extends GeneratedMessage.Builder<ConfSubCmdBuilder> {

            private int bitField;
            private int subCmd;
            private List<ConfNameItem> rspConfNameList = Collections.emptyList();
            private ConfInfoItem rspConfInfo = ConfInfoItem.getDefaultInstance();

            private ConfSubCmdBuilder() {
            }

            private ConfSubCmdBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_fieldAccessorTable;
            }

            @Override
            public ConfSubCmdBuilder clear() {
                super.clear();
                subCmd = 0;
                rspConfNameList = Collections.emptyList();
                rspConfInfo = ConfInfoItem.getDefaultInstance();
                bitField = 0;
                return this;
            }

            @Override
            public ConfSubCmdBuilder clone() {
                return newBuilder().mergeFrom(buildPartial());
            }

            public ConfSubCmdMessage getDefaultInstanceForType() {
                return ConfSubCmdMessage.getDefaultInstance();
            }

            public ConfSubCmdMessage build() {
                ConfSubCmdMessage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            private ConfSubCmdMessage buildParsed() throws InvalidProtocolBufferException {
                ConfSubCmdMessage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
                }
                return result;
            }

            public ConfSubCmdMessage buildPartial() {
                ConfSubCmdMessage result = new ConfSubCmdMessage(this);
                int toBitField = 0;
                if ((bitField & 0x00000001) == 0x00000001) {
                    toBitField |= 0x00000001;
                }
                result.subCmd = subCmd;
                // The list is handed to the message; the builder copies it again before a change.
                rspConfNameList = Collections.unmodifiableList(rspConfNameList);
                bitField &= ~0x00000002;
                result.rspConfNameList = rspConfNameList;
                if ((bitField & 0x00000004) == 0x00000004) {
                    toBitField |= 0x00000002;
                }
                result.rspConfInfo = rspConfInfo;
                result.bitField = toBitField;
                onBuilt();
                return result;
            }

            @Override
            public ConfSubCmdBuilder mergeFrom(Message other) {
                if (other instanceof ConfSubCmdMessage) {
                    return mergeFrom((ConfSubCmdMessage) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public ConfSubCmdBuilder mergeFrom(ConfSubCmdMessage other) {
                if (other == ConfSubCmdMessage.getDefaultInstance()) return this;
                if (other.hasSubCmd()) {
                    setSubCmd(other.getSubCmd());
                }
                if (!other.rspConfNameList.isEmpty()) {
                    ensureRspConfNameListIsMutable();
                    rspConfNameList.addAll(other.rspConfNameList);
                    onChanged();
                }
                if (other.hasRspConfInfo()) {
                    mergeRspConfInfo(other.getRspConfInfo());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public ConfSubCmdBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField |= 0x00000001;
                            subCmd = input.readInt32();
                            break;
                        }
                        case 18: {
                            ConfNameItem.ConfNameItemBuilder subBuilder = ConfNameItem.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addRspConfNameList(subBuilder.buildPartial());
                            break;
                        }
                        case 26: {
                            ConfInfoItem.ConfInfoBuilder subBuilder = ConfInfoItem.newBuilder();
                            if (hasRspConfInfo()) {
                                subBuilder.mergeFrom(getRspConfInfo());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setRspConfInfo(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }

            public boolean hasSubCmd() {
                return (bitField & 0x00000001) == 0x00000001;
            }

            public int getSubCmd() {
                return subCmd;
            }

            public ConfSubCmdBuilder setSubCmd(int value) {
                bitField |= 0x00000001;
                subCmd = value;
                onChanged();
                return this;
            }

            public ConfSubCmdBuilder clearSubCmd() {
                bitField &= ~0x00000001;
                subCmd = 0;
                onChanged();
                return this;
            }

            private void ensureRspConfNameListIsMutable() {
                if ((bitField & 0x00000002) != 0x00000002) {
                    rspConfNameList = new ArrayList<ConfNameItem>(rspConfNameList);
                    bitField |= 0x00000002;
                }
            }

            public List<ConfNameItem> getRspConfNameListList() {
                return Collections.unmodifiableList(rspConfNameList);
            }

            public int getRspConfNameListCount() {
                return rspConfNameList.size();
            }

            public ConfNameItem getRspConfNameList(int index) {
                return rspConfNameList.get(index);
            }

            public ConfSubCmdBuilder setRspConfNameList(int index, ConfNameItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureRspConfNameListIsMutable();
                rspConfNameList.set(index, value);
                onChanged();
                return this;
            }

            public ConfSubCmdBuilder addRspConfNameList(ConfNameItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureRspConfNameListIsMutable();
                rspConfNameList.add(value);
                onChanged();
                return this;
            }

            public ConfSubCmdBuilder clearRspConfNameList() {
                rspConfNameList = Collections.emptyList();
                bitField &= ~0x00000002;
                onChanged();
                return this;
            }

            public boolean hasRspConfInfo() {
                return (bitField & 0x00000004) == 0x00000004;
            }

            public ConfInfoItem getRspConfInfo() {
                return rspConfInfo;
            }

            public ConfSubCmdBuilder setRspConfInfo(ConfInfoItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                rspConfInfo = value;
                bitField |= 0x00000004;
                onChanged();
                return this;
            }

            public ConfSubCmdBuilder mergeRspConfInfo(ConfInfoItem value) {
                if (hasRspConfInfo() && rspConfInfo != ConfInfoItem.getDefaultInstance()) {
                    rspConfInfo = ConfInfoItem.newBuilder(rspConfInfo).mergeFrom(value).buildPartial();
                } else {
                    rspConfInfo = value;
                }
                bitField |= 0x00000004;
                onChanged();
                return this;
            }

            public ConfSubCmdBuilder clearRspConfInfo() {
                rspConfInfo = ConfInfoItem.getDefaultInstance();
                bitField &= ~0x00000004;
                onChanged();
                return this;
            }
        }

        public static final class ConfNameItem extends GeneratedMessage {

            private static final ConfNameItem defaultInstance;

            static {
                defaultInstance = new ConfNameItem(true);
                defaultInstance.initFields();
            }

            private int bitField;
            private long confId;
            private ByteString confName;
            private int memoizedSerializedSize = -1;

            private ConfNameItem(ConfNameItemBuilder builder) {
                super(builder);
            }

            private ConfNameItem(boolean noInit) {
            }

            private void initFields() {
                confId = 0L;
                confName = ByteString.EMPTY;
            }

            public static ConfNameItem getDefaultInstance() {
                return defaultInstance;
            }

            public ConfNameItem getDefaultInstanceForType() {
                return defaultInstance;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_fieldAccessorTable;
            }

            public boolean hasConfId() {
                return (bitField & 0x00000001) == 0x00000001;
            }

            public long getConfId() {
                return confId;
            }

            public boolean hasConfName() {
                return (bitField & 0x00000002) == 0x00000002;
            }

            public ByteString getConfName() {
                return confName;
            }

            public final boolean isInitialized() {
                return true;
            }

            public void writeTo(CodedOutputStream output) throws IOException {
                getSerializedSize();
                if ((bitField & 0x00000001) == 0x00000001) {
                    output.writeInt64(1, confId);
                }
                if ((bitField & 0x00000002) == 0x00000002) {
                    output.writeBytes(2, confName);
                }
                getUnknownFields().writeTo(output);
            }

            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if ((bitField & 0x00000001) == 0x00000001) {
                    size += CodedOutputStream.computeInt64Size(1, confId);
                }
                if ((bitField & 0x00000002) == 0x00000002) {
                    size += CodedOutputStream.computeBytesSize(2, confName);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            public static ConfNameItemBuilder newBuilder() {
                return new ConfNameItemBuilder();
            }

            public static ConfNameItemBuilder newBuilder(ConfNameItem prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public ConfNameItemBuilder newBuilderForType() {
                return newBuilder();
            }

            public ConfNameItemBuilder toBuilder() {
                return newBuilder(this);
            }

            @Override
            protected ConfNameItemBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
                return new ConfNameItemBuilder(parent);
            }

            public static final class ConfNameItemBuilder extends GeneratedMessage.Builder<ConfNameItemBuilder> {

                private int bitField;
                private long confId;
                private ByteString confName = ByteString.EMPTY;

                private ConfNameItemBuilder() {
                }

                private ConfNameItemBuilder(GeneratedMessage.BuilderParent parent) {
                    super(parent);
                }

                @Override
                protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_fieldAccessorTable;
                }

                @Override
                public ConfNameItemBuilder clear() {
                    super.clear();
                    confId = 0L;
                    confName = ByteString.EMPTY;
                    bitField = 0;
                    return this;
                }

                @Override
                public ConfNameItemBuilder clone() {
                    return newBuilder().mergeFrom(buildPartial());
                }

                public ConfNameItem getDefaultInstanceForType() {
                    return ConfNameItem.getDefaultInstance();
                }

                public ConfNameItem build() {
                    ConfNameItem result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public ConfNameItem buildPartial() {
                    ConfNameItem result = new ConfNameItem(this);
                    result.confId = confId;
                    result.confName = confName;
                    result.bitField = bitField;
                    onBuilt();
                    return result;
                }

                @Override
                public ConfNameItemBuilder mergeFrom(Message other) {
                    if (other instanceof ConfNameItem) {
                        return mergeFrom((ConfNameItem) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public ConfNameItemBuilder mergeFrom(ConfNameItem other) {
                    if (other == ConfNameItem.getDefaultInstance()) return this;
                    if (other.hasConfId()) {
                        setConfId(other.getConfId());
                    }
                    if (other.hasConfName()) {
                        setConfName(other.getConfName());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public ConfNameItemBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            default: {
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    this.setUnknownFields(unknownFields.build());
                                    onChanged();
                                    return this;
                                }
                                break;
                            }
                            case 8: {
                                bitField |= 0x00000001;
                                confId = input.readInt64();
                                break;
                            }
                            case 18: {
                                bitField |= 0x00000002;
                                confName = input.readBytes();
                                break;
                            }
                        }
                    }
                }

                public boolean hasConfId() {
                    return (bitField & 0x00000001) == 0x00000001;
                }

                public long getConfId() {
                    return confId;
                }

                public ConfNameItemBuilder setConfId(long value) {
                    bitField |= 0x00000001;
                    confId = value;
                    onChanged();
                    return this;
                }

                public ConfNameItemBuilder clearConfId() {
                    bitField &= ~0x00000001;
                    confId = 0L;
                    onChanged();
                    return this;
                }

                public boolean hasConfName() {
                    return (bitField & 0x00000002) == 0x00000002;
                }

                public ByteString getConfName() {
                    return confName;
                }

                public ConfNameItemBuilder setConfName(ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField |= 0x00000002;
                    confName = value;
                    onChanged();
                    return this;
                }

                public ConfNameItemBuilder clearConfName() {
                    bitField &= ~0x00000002;
                    confName = ByteString.EMPTY;
                    onChanged();
                    return this;
                }
            }
        }

        public static final class ConfMember extends GeneratedMessage {

            private static final ConfMember defaultInstance;

            static {
                defaultInstance = new ConfMember(true);
                defaultInstance.initFields();
            }

            private int bitField;
            private long mUin;
            private int mStat;
            private ByteString mNick;
            private int memoizedSerializedSize = -1;

            private ConfMember(ConfMemberBuilder builder) {
                super(builder);
            }

            private ConfMember(boolean noInit) {
            }

            private void initFields() {
                mUin = 0L;
                mStat = 0;
                mNick = ByteString.EMPTY;
            }

            public static ConfMember getDefaultInstance() {
                return defaultInstance;
            }

            public ConfMember getDefaultInstanceForType() {
                return defaultInstance;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_fieldAccessorTable;
            }

            public boolean hasMUin() {
                return (bitField & 0x00000001) == 0x00000001;
            }

            public long getMUin() {
                return mUin;
            }

            public boolean hasMStat() {
                return (bitField & 0x00000002) == 0x00000002;
            }

            public int getMStat() {
                return mStat;
            }

            public boolean hasMNick() {
                return (bitField & 0x00000004) == 0x00000004;
            }

            public ByteString getMNick() {
                return mNick;
            }

            public final boolean isInitialized() {
                return true;
            }

            public void writeTo(CodedOutputStream output) throws IOException {
                getSerializedSize();
                if ((bitField & 0x00000001) == 0x00000001) {
                    output.writeInt64(1, mUin);
                }
                if ((bitField & 0x00000002) == 0x00000002) {
                    output.writeInt32(2, mStat);
                }
                if ((bitField & 0x00000004) == 0x00000004) {
                    output.writeBytes(3, mNick);
                }
                getUnknownFields().writeTo(output);
            }

            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if ((bitField & 0x00000001) == 0x00000001) {
                    size += CodedOutputStream.computeInt64Size(1, mUin);
                }
                if ((bitField & 0x00000002) == 0x00000002) {
                    size += CodedOutputStream.computeInt32Size(2, mStat);
                }
                if ((bitField & 0x00000004) == 0x00000004) {
                    size += CodedOutputStream.computeBytesSize(3, mNick);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            public static ConfMemberBuilder newBuilder() {
                return new ConfMemberBuilder();
            }

            public static ConfMemberBuilder newBuilder(ConfMember prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public ConfMemberBuilder newBuilderForType() {
                return newBuilder();
            }

            public ConfMemberBuilder toBuilder() {
                return newBuilder(this);
            }

            @Override
            protected ConfMemberBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
                return new ConfMemberBuilder(parent);
            }

            public static final class ConfMemberBuilder extends GeneratedMessage.Builder<ConfMemberBuilder> {

                private int bitField;
                private long mUin;
                private int mStat;
                private ByteString mNick = ByteString.EMPTY;

                private ConfMemberBuilder() {
                }

                private ConfMemberBuilder(GeneratedMessage.BuilderParent parent) {
                    super(parent);
                }

                @Override
                protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_fieldAccessorTable;
                }

                @Override
                public ConfMemberBuilder clear() {
                    super.clear();
                    mUin = 0L;
                    mStat = 0;
                    mNick = ByteString.EMPTY;
                    bitField = 0;
                    return this;
                }

                @Override
                public ConfMemberBuilder clone() {
                    return newBuilder().mergeFrom(buildPartial());
                }

                public ConfMember getDefaultInstanceForType() {
                    return ConfMember.getDefaultInstance();
                }

                public ConfMember build() {
                    ConfMember result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public ConfMember buildPartial() {
                    ConfMember result = new ConfMember(this);
                    result.mUin = mUin;
                    result.mStat = mStat;
                    result.mNick = mNick;
                    result.bitField = bitField;
                    onBuilt();
                    return result;
                }

                @Override
                public ConfMemberBuilder mergeFrom(Message other) {
                    if (other instanceof ConfMember) {
                        return mergeFrom((ConfMember) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public ConfMemberBuilder mergeFrom(ConfMember other) {
                    if (other == ConfMember.getDefaultInstance()) return this;
                    if (other.hasMUin()) {
                        setMUin(other.getMUin());
                    }
                    if (other.hasMStat()) {
                        setMStat(other.getMStat());
                    }
                    if (other.hasMNick()) {
                        setMNick(other.getMNick());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public ConfMemberBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            default: {
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    this.setUnknownFields(unknownFields.build());
                                    onChanged();
                                    return this;
                                }
                                break;
                            }
                            case 8: {
                                bitField |= 0x00000001;
                                mUin = input.readInt64();
                                break;
                            }
                            case 16: {
                                bitField |= 0x00000002;
                                mStat = input.readInt32();
                                break;
                            }
                            case 26: {
                                bitField |= 0x00000004;
                                mNick = input.readBytes();
                                break;
                            }
                        }
                    }
                }

                public boolean hasMUin() {
                    return (bitField & 0x00000001) == 0x00000001;
                }

                public long getMUin() {
                    return mUin;
                }

                public ConfMemberBuilder setMUin(long value) {
                    bitField |= 0x00000001;
                    mUin = value;
                    onChanged();
                    return this;
                }

                public ConfMemberBuilder clearMUin() {
                    bitField &= ~0x00000001;
                    mUin = 0L;
                    onChanged();
                    return this;
                }

                public boolean hasMStat() {
                    return (bitField & 0x00000002) == 0x00000002;
                }

                public int getMStat() {
                    return mStat;
                }

                public ConfMemberBuilder setMStat(int value) {
                    bitField |= 0x00000002;
                    mStat = value;
                    onChanged();
                    return this;
                }

                public ConfMemberBuilder clearMStat() {
                    bitField &= ~0x00000002;
                    mStat = 0;
                    onChanged();
                    return this;
                }

                public boolean hasMNick() {
                    return (bitField & 0x00000004) == 0x00000004;
                }

                public ByteString getMNick() {
                    return mNick;
                }

                public ConfMemberBuilder setMNick(ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField |= 0x00000004;
                    mNick = value;
                    onChanged();
                    return this;
                }

                public ConfMemberBuilder clearMNick() {
                    bitField &= ~0x00000004;
                    mNick = ByteString.EMPTY;
                    onChanged();
                    return this;
                }
            }
        }

        public static final class ConfInfoItem extends GeneratedMessage {

            private static final ConfInfoItem defaultInstance;

            static {
                defaultInstance = new ConfInfoItem(true);
                defaultInstance.initFields();
            }

            private int bitField;
            private long confId;
            private long confOwner;
            private ByteString confName;
            private int inforSeq;
            private List<ConfMember> memInfoList;
            private int memoizedSerializedSize = -1;

            private ConfInfoItem(ConfInfoBuilder builder) {
                super(builder);
            }

            private ConfInfoItem(boolean noInit) {
            }

            private void initFields() {
                confId = 0L;
                confOwner = 0L;
                confName = ByteString.EMPTY;
                inforSeq = 0;
                memInfoList = Collections.emptyList();
            }

            public static ConfInfoItem getDefaultInstance() {
                return defaultInstance;
            }

            public ConfInfoItem getDefaultInstanceForType() {
                return defaultInstance;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_fieldAccessorTable;
            }

            public boolean hasConfId() {
                return (bitField & 0x00000001) == 0x00000001;
            }

            public long getConfId() {
                return confId;
            }

            public boolean hasConfOwner() {
                return (bitField & 0x00000002) == 0x00000002;
            }

            public long getConfOwner() {
                return confOwner;
            }

            public boolean hasConfName() {
                return (bitField & 0x00000004) == 0x00000004;
            }

            public ByteString getConfName() {
                return confName;
            }

            public boolean hasInforSeq() {
                return (bitField & 0x00000008) == 0x00000008;
            }

            public int getInforSeq() {
                return inforSeq;
            }

            public List<ConfMember> getMemInfoListList() {
                return memInfoList;
            }

            public int getMemInfoListCount() {
                return memInfoList.size();
            }

            public ConfMember getMemInfoList(int index) {
                return memInfoList.get(index);
            }

            public final boolean isInitialized() {
                return true;
            }

            public void writeTo(CodedOutputStream output) throws IOException {
                getSerializedSize();
                if ((bitField & 0x00000001) == 0x00000001) {
                    output.writeInt64(1, confId);
                }
                if ((bitField & 0x00000002) == 0x00000002) {
                    output.writeInt64(2, confOwner);
                }
                if ((bitField & 0x00000004) == 0x00000004) {
                    output.writeBytes(3, confName);
                }
                if ((bitField & 0x00000008) == 0x00000008) {
                    output.writeInt32(4, inforSeq);
                }
                for (int i = 0; i < memInfoList.size(); i++) {
                    output.writeMessage(5, memInfoList.get(i));
                }
                getUnknownFields().writeTo(output);
            }

            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if ((bitField & 0x00000001) == 0x00000001) {
                    size += CodedOutputStream.computeInt64Size(1, confId);
                }
                if ((bitField & 0x00000002) == 0x00000002) {
                    size += CodedOutputStream.computeInt64Size(2, confOwner);
                }
                if ((bitField & 0x00000004) == 0x00000004) {
                    size += CodedOutputStream.computeBytesSize(3, confName);
                }
                if ((bitField & 0x00000008) == 0x00000008) {
                    size += CodedOutputStream.computeInt32Size(4, inforSeq);
                }
                for (int i = 0; i < memInfoList.size(); i++) {
                    size += CodedOutputStream.computeMessageSize(5, memInfoList.get(i));
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            public static ConfInfoBuilder newBuilder() {
                return new ConfInfoBuilder();
            }

            public static ConfInfoBuilder newBuilder(ConfInfoItem prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public ConfInfoBuilder newBuilderForType() {
                return newBuilder();
            }

            public ConfInfoBuilder toBuilder() {
                return newBuilder(this);
            }

            @Override
            protected ConfInfoBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
                return new ConfInfoBuilder(parent);
            }

            public static final class ConfInfoBuilder extends GeneratedMessage.Builder<ConfInfoBuilder> {

                private int bitField;
                private long confId;
                private long confOwner;
                private ByteString confName = ByteString.EMPTY;
                private int inforSeq;
                private List<ConfMember> memInfoList = Collections.emptyList();

                private ConfInfoBuilder() {
                }

                private ConfInfoBuilder(GeneratedMessage.BuilderParent parent) {
                    super(parent);
                }

                @Override
                protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_fieldAccessorTable;
                }

                @Override
                public ConfInfoBuilder clear() {
                    super.clear();
                    confId = 0L;
                    confOwner = 0L;
                    confName = ByteString.EMPTY;
                    inforSeq = 0;
                    memInfoList = Collections.emptyList();
                    bitField = 0;
                    return this;
                }

                @Override
                public ConfInfoBuilder clone() {
                    return newBuilder().mergeFrom(buildPartial());
                }

                public ConfInfoItem getDefaultInstanceForType() {
                    return ConfInfoItem.getDefaultInstance();
                }

                public ConfInfoItem build() {
                    ConfInfoItem result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public ConfInfoItem buildPartial() {
                    ConfInfoItem result = new ConfInfoItem(this);
                    result.confId = confId;
                    result.confOwner = confOwner;
                    result.confName = confName;
                    result.inforSeq = inforSeq;
                    // The list is handed to the message; the builder copies it again before a change.
                    memInfoList = Collections.unmodifiableList(memInfoList);
                    bitField &= ~0x00000010;
                    result.memInfoList = memInfoList;
                    result.bitField = bitField;
                    onBuilt();
                    return result;
                }

                @Override
                public ConfInfoBuilder mergeFrom(Message other) {
                    if (other instanceof ConfInfoItem) {
                        return mergeFrom((ConfInfoItem) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public ConfInfoBuilder mergeFrom(ConfInfoItem other) {
                    if (other == ConfInfoItem.getDefaultInstance()) return this;
                    if (other.hasConfId()) {
                        setConfId(other.getConfId());
                    }
                    if (other.hasConfOwner()) {
                        setConfOwner(other.getConfOwner());
                    }
                    if (other.hasConfName()) {
                        setConfName(other.getConfName());
                    }
                    if (other.hasInforSeq()) {
                        setInforSeq(other.getInforSeq());
                    }
                    if (!other.memInfoList.isEmpty()) {
                        ensureMemInfoListIsMutable();
                        memInfoList.addAll(other.memInfoList);
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public ConfInfoBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            default: {
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    this.setUnknownFields(unknownFields.build());
                                    onChanged();
                                    return this;
                                }
                                break;
                            }
                            case 8: {
                                bitField |= 0x00000001;
                                confId = input.readInt64();
                                break;
                            }
                            case 16: {
                                bitField |= 0x00000002;
                                confOwner = input.readInt64();
                                break;
                            }
                            case 26: {
                                bitField |= 0x00000004;
                                confName = input.readBytes();
                                break;
                            }
                            case 32: {
                                bitField |= 0x00000008;
                                inforSeq = input.readInt32();
                                break;
                            }
                            case 42: {
                                ConfMember.ConfMemberBuilder subBuilder = ConfMember.newBuilder();
                                input.readMessage(subBuilder, extensionRegistry);
                                addMemInfoList(subBuilder.buildPartial());
                                break;
                            }
                        }
                    }
                }

                public boolean hasConfId() {
                    return (bitField & 0x00000001) == 0x00000001;
                }

                public long getConfId() {
                    return confId;
                }

                public ConfInfoBuilder setConfId(long value) {
                    bitField |= 0x00000001;
                    confId = value;
                    onChanged();
                    return this;
                }

                public ConfInfoBuilder clearConfId() {
                    bitField &= ~0x00000001;
                    confId = 0L;
                    onChanged();
                    return this;
                }

                public boolean hasConfOwner() {
                    return (bitField & 0x00000002) == 0x00000002;
                }

                public long getConfOwner() {
                    return confOwner;
                }

                public ConfInfoBuilder setConfOwner(long value) {
                    bitField |= 0x00000002;
                    confOwner = value;
                    onChanged();
                    return this;
                }

                public ConfInfoBuilder clearConfOwner() {
                    bitField &= ~0x00000002;
                    confOwner = 0L;
                    onChanged();
                    return this;
                }

                public boolean hasConfName() {
                    return (bitField & 0x00000004) == 0x00000004;
                }

                public ByteString getConfName() {
                    return confName;
                }

                public ConfInfoBuilder setConfName(ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField |= 0x00000004;
                    confName = value;
                    onChanged();
                    return this;
                }

                public ConfInfoBuilder clearConfName() {
                    bitField &= ~0x00000004;
                    confName = ByteString.EMPTY;
                    onChanged();
                    return this;
                }

                public boolean hasInforSeq() {
                    return (bitField & 0x00000008) == 0x00000008;
                }

                public int getInforSeq() {
                    return inforSeq;
                }

                public ConfInfoBuilder setInforSeq(int value) {
                    bitField |= 0x00000008;
                    inforSeq = value;
                    onChanged();
                    return this;
                }

                public ConfInfoBuilder clearInforSeq() {
                    bitField &= ~0x00000008;
                    inforSeq = 0;
                    onChanged();
                    return this;
                }

                private void ensureMemInfoListIsMutable() {
                    if ((bitField & 0x00000010) != 0x00000010) {
                        memInfoList = new ArrayList<ConfMember>(memInfoList);
                        bitField |= 0x00000010;
                    }
                }

                public List<ConfMember> getMemInfoListList() {
                    return Collections.unmodifiableList(memInfoList);
                }

                public int getMemInfoListCount() {
                    return memInfoList.size();
                }

                public ConfMember getMemInfoList(int index) {
                    return memInfoList.get(index);
                }

                public ConfInfoBuilder setMemInfoList(int index, ConfMember value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureMemInfoListIsMutable();
                    memInfoList.set(index, value);
                    onChanged();
                    return this;
                }

                public ConfInfoBuilder addMemInfoList(ConfMember value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureMemInfoListIsMutable();
                    memInfoList.add(value);
                    onChanged();
                    return this;
                }

                public ConfInfoBuilder clearMemInfoList() {
                    memInfoList = Collections.emptyList();
                    bitField &= ~0x00000010;
                    onChanged();
                    return this;
                }
            }
        }
    }
}
