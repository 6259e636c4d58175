/*
 * Protobuf classes for a single message, Info, whose required int32 field 1 and optional int64
 * field 2 are exposed as code and timestamp. The static block builds the file descriptor in code
 * and hands it to ConfSubCmdRegistrar; Info and InfoBuilder read their Descriptor and
 * FieldAccessorTable from static fields of this class. Bytes enter through InfoBuilder.mergeFrom,
 * which records the fields it sees in a bit mask, then pass to buildParsed, which rejects input
 * lacking field 1, and leave again through writeTo. The builder keeps its own field copies, and
 * buildPartial copies them into a new Info.
 */
package com.tencent.qplus.conn;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class ProtoOuterClass {


    static Descriptors.FileDescriptor descriptor;

    static {
        // The file descriptor is built in code from the message declared below:
        // message Info { required int32 SubCmd = 1; optional int64 ConfId = 2; }
        DescriptorProtos.FileDescriptorProto descriptorData = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("DiscussSubCmd.proto").setPackage("com.tencent.qqplus")
                .addMessageType(DescriptorProtos.DescriptorProto.newBuilder().setName("Info")
                        .addField(DescriptorProtos.FieldDescriptorProto.newBuilder().setName("SubCmd").setNumber(1)
                                .setLabel(DescriptorProtos.FieldDescriptorProto.Label.LABEL_REQUIRED)
                                .setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(DescriptorProtos.FieldDescriptorProto.newBuilder().setName("ConfId").setNumber(2)
                                .setLabel(DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL)
                                .setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_INT64)))
                .build();
        // A DescriptorValidationException is rethrown unchecked, so class initialization fails and
        // any later use of this class raises NoClassDefFoundError.
        ConfSubCmdRegistrar registrar =
                new ConfSubCmdRegistrar();
        try {
            registrar.assignDescriptors(Descriptors.FileDescriptor.buildFrom(descriptorData,
                    new Descriptors.FileDescriptor[0]));
        } catch (Descriptors.DescriptorValidationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * messageDescriptor holds a FieldAccessorTable and fieldAccessorTable holds a Descriptor;
     * neither has an initializer, so declaring them after the static block does not reset a value
     * assigned during it.
     */
    static GeneratedMessage.FieldAccessorTable messageDescriptor;

    static Descriptors.Descriptor fieldAccessorTable;

    private ProtoOuterClass() {
    }

    /**
     * The descriptor declares no extensions, so there is nothing to register.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Read-only view shared by Info and InfoBuilder, so either can be read through one type.
     */
    public interface InfoOrBuilder extends MessageOrBuilder {

        boolean hasCode();

        int getCode();

        boolean hasTimestamp();

        long getTimestamp();
    }


    public static final class Info extends GeneratedMessage
            implements InfoOrBuilder {

        private static final long serialVersionUID = 0;
        /**
         * Built without a builder, its bit mask is 0, so hasCode is false and it is not
         * initialized.
         */
        private static final Info defaultInstance;

        static {
            defaultInstance = new Info(true);
            defaultInstance.initFields();
        }

        /**
         * Bit 0x1 is set when code is present and 0x2 when timestamp is; the getters return the
         * stored value either way, 0 when absent.
         */
        private int bitField;
        public static final int CODE_FIELD_NUMBER = 1;

        public static final int TIMESTAMP_FIELD_NUMBER = 2;


        private Info(InfoBuilder builder) {
            super(builder);
        }


        /**
         * Only the default instance is made this way; no builder state is copied.
         */
        private Info(boolean noInit) {
        }

        private int code;
        private long timestamp;

        public static Info getDefaultInstance() {
            return defaultInstance;
        }

        public Info getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor
        getFieldAccessorTable() {
            return ProtoOuterClass.fieldAccessorTable;
        }

        /**
         * GeneratedMessage uses this table for reflective field access.
         */
        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoOuterClass.messageDescriptor;
        }

        public boolean hasCode() {
            return ((bitField & 0x00000001) == 0x00000001);
        }


        public int getCode() {
            return code;
        }


        public boolean hasTimestamp() {
            return ((bitField & 0x00000002) == 0x00000002);
        }


        public long getTimestamp() {
            return timestamp;
        }

        private void initFields() {
            code = 0;
            timestamp = 0L;
        }

        /**
         * Values: -1 not yet computed, 0 false, 1 true. Caching holds because an Info's fields are
         * only assigned in buildPartial and initFields.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Field 1 is the only required one; without it this reports false, which makes build and
         * buildParsed throw.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1)
                return isInitialized == 1;

            if (!hasCode()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Called only to fill memoizedSerializedSize; its return value is ignored.
            getSerializedSize();
            // Only fields with their presence bit set are written, so an unset timestamp costs no
            // bytes; unknown fields kept from parsing follow them.
            if (((bitField & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, code);
            }
            if (((bitField & 0x00000002) == 0x00000002)) {
                output.writeInt64(2, timestamp);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Example: code 150 set and timestamp unset gives 1 tag byte plus 2 varint bytes, 3 in
         * all; a negative code takes 11 bytes, since int32 negatives are sign-extended to a
         * 10-byte varint.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt32Size(1, code);
            }
            if (((bitField & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt64Size(2, timestamp);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload merges into a fresh builder and ends in buildParsed, so input
         * lacking field 1 throws InvalidProtocolBufferException instead of returning a partial
         * message.
         */
        public static Info parseFrom(
                com.google.protobuf.ByteString data)
                throws InvalidProtocolBufferException {
            return ((InfoBuilder) newBuilder().mergeFrom(data)).buildParsed();
        }

        public static Info parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return ((InfoBuilder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
        }

        public static Info parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return ((InfoBuilder) newBuilder().mergeFrom(data)).buildParsed();
        }

        public static Info parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return ((InfoBuilder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
        }

        public static Info parseFrom(java.io.InputStream input)
                throws IOException {
            return ((InfoBuilder) newBuilder().mergeFrom(input)).buildParsed();
        }

        public static Info parseFrom(java.io.InputStream input,
                                     ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return ((InfoBuilder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
        }

        /**
         * Returns null when mergeDelimitedFrom finds no message, as when the stream is already at
         * its end.
         */
        public static Info parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            InfoBuilder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static Info parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            InfoBuilder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static Info parseFrom(
                CodedInputStream input)
                throws IOException {
            return ((InfoBuilder) newBuilder().mergeFrom(input)).buildParsed();
        }

        public static Info parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // No cast is needed because this mergeFrom overload is declared on InfoBuilder and
            // returns InfoBuilder.
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static InfoBuilder newBuilder() {
            return InfoBuilder.create();
        }

        public InfoBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only the fields set on prototype, plus its unknown fields.
         */
        public static InfoBuilder newBuilder(Info prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public InfoBuilder toBuilder() {
            return newBuilder(this);
        }


        @Override
        protected InfoBuilder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            InfoBuilder builder = new InfoBuilder(parent);
            return builder;
        }

        /**
         * Parsing and the setters edit this builder's own bit mask and fields; buildPartial
         * snapshots them into an Info.
         */
        public static final class InfoBuilder extends GeneratedMessage.Builder<InfoBuilder>
                implements InfoOrBuilder {
            public static final Descriptors.Descriptor
            getFieldAccessorTable() {
                return ProtoOuterClass.fieldAccessorTable;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoOuterClass.messageDescriptor;
            }


            private InfoBuilder() {
                super();
                maybeForceBuilderInitialization();
            }

            private InfoBuilder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Info.alwaysUseFieldBuilders) {
                }
            }

            private static InfoBuilder create() {
                return new InfoBuilder();
            }

            /**
             * Clears both presence bits as well as the values, so hasCode is false afterward.
             */
            @Override
            public InfoBuilder clear() {
                super.clear();
                code = 0;
                bitField = (bitField & ~0x00000001);
                timestamp = 0L;
                bitField = (bitField & ~0x00000002);
                return this;
            }

            /**
             * Goes through buildPartial, so a builder lacking code can still be cloned without
             * throwing.
             */
            public InfoBuilder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return Info.getFieldAccessorTable();
            }

            @Override
            public Info getDefaultInstanceForType() {
                return Info.getDefaultInstance();
            }

            /**
             * Throws the unchecked UninitializedMessageException when code is unset; buildParsed
             * runs the same check but throws InvalidProtocolBufferException for parse paths.
             */
            public Info build() {
                Info result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            private Info buildParsed()
                    throws InvalidProtocolBufferException {
                Info result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                }
                return result;
            }

            @Override
            public Info buildPartial() {
                Info result = new Info(this);
                // Values are copied regardless of presence, but only the bits set on the builder
                // carry over, so an unset timestamp arrives as 0 with hasTimestamp false.
                int from_bitField = bitField;
                int to_bitField = 0;
                if (((from_bitField & 0x00000001) == 0x00000001)) {
                    to_bitField |= 0x00000001;
                }
                result.code = code;
                if (((from_bitField & 0x00000002) == 0x00000002)) {
                    to_bitField |= 0x00000002;
                }
                result.timestamp = timestamp;
                result.bitField = to_bitField;
                onBuilt();
                return result;
            }


            /**
             * An Info gets the typed merge; any other Message falls back to the base class's
             * descriptor-driven merge.
             */
            public InfoBuilder mergeFrom(Message other) {
                if (other instanceof Info) {
                    return mergeFrom((Info) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public InfoBuilder mergeFrom(Info other) {
                // The default instance is skipped by identity; otherwise only fields present on
                // other overwrite, e.g. an other with only timestamp set leaves this builder's
                // code intact.
                if (other == Info.getDefaultInstance()) return this;
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasTimestamp()) {
                    setTimestamp(other.getTimestamp());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same rule as Info.isInitialized but not memoized, since builder fields can still
             * change.
             */
            public final boolean isInitialized() {
                if (!hasCode()) {

                    return false;
                }
                return true;
            }

            public InfoBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Starts from the unknown fields already held, so repeated merges accumulate them.
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder(
                                this.getUnknownFields());
                while (true) {
                    // A tag is the field number shifted left by 3 plus the wire type: 8 is field 1
                    // and 16 is field 2, both varint, and 0 means end of input. Example: bytes 08
                    // 96 01 set code to 150.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        // Listed before the field cases, but Java matches switch labels by value,
                        // so 8 and 16 still reach their own cases. Any other tag, including field
                        // 1 with a non-varint wire type, goes to unknownFields; a false return, as
                        // at an end-group tag, ends the merge.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // A field repeated in the input overwrites the earlier value, so the
                            // last occurrence wins.
                            bitField = (bitField | 0x00000001);
                            code = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField = (bitField | 0x00000002);
                            timestamp = input.readInt64();
                            break;
                        }
                    }
                }
            }

            private int bitField;

            private int code;


            public boolean hasCode() {
                return ((bitField & 0x00000001) == 0x00000001);
            }


            public int getCode() {
                return code;
            }


            /**
             * Marks the field present even for 0, so hasCode becomes true and the value is
             * serialized; onChanged notifies any parent builder.
             */
            public InfoBuilder setCode(int value) {
                bitField |= 0x00000001;
                code = value;
                onChanged();
                return this;
            }


            /**
             * Dropping the presence bit makes build throw again until setCode is called.
             */
            public InfoBuilder clearCode() {
                bitField = (bitField & ~0x00000001);
                code = 0;
                onChanged();
                return this;
            }

            private long timestamp;


            public boolean hasTimestamp() {
                return ((bitField & 0x00000002) == 0x00000002);
            }


            public long getTimestamp() {
                return timestamp;
            }


            /**
             * Like setCode, marks timestamp present even for 0L.
             */
            public InfoBuilder setTimestamp(long value) {
                bitField |= 0x00000002;
                timestamp = value;
                onChanged();
                return this;
            }


            public InfoBuilder clearTimestamp() {
                bitField = (bitField & ~0x00000002);
                timestamp = 0L;
                onChanged();
                return this;
            }
        }
    }

}
