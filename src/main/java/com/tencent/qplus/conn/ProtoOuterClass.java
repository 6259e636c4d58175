package com.tencent.qplus.conn;

import com.a.a.B;
import com.a.a.N;
import com.a.a.O;
import com.a.a.X;
import com.a.a.y;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class ProtoOuterClass {


    static com.a.a.p.e descriptor;

    static {
        String[] descriptorData = new String[]{""};
        ConfSubCmdRegistrar registrar =
                new ConfSubCmdRegistrar();
        com.a.a.p.e.a(descriptorData, new com.a.a.p.e[]{

                }, registrar
        );
    }

    static com.a.a.c.d messageDescriptor;

    static com.a.a.p.f fieldAccessorTable;

    private ProtoOuterClass() {
    }

    public static void registerAllExtensions(y registry) {
    }

    public static com.a.a.p.e getDescriptor() {
        return descriptor;
    }

    public interface InfoOrBuilder extends B {

        boolean hasCode();

        int getCode();

        boolean hasTimestamp();

        long getTimestamp();
    }


    public static final class Info extends com.a.a.c
            implements InfoOrBuilder {

        private static final long serialVersionUID = 0;
        private static final Info defaultInstance;

        static {
            defaultInstance = new Info(true);
            defaultInstance.initFields();
        }

        private int bitField;
        public static final int CODE_FIELD_NUMBER = 1;

        public static final int TIMESTAMP_FIELD_NUMBER = 2;


        private Info(InfoBuilder builder) {
            super(builder);
        }


        @Override
        public com.a.a.w.a_2 dW() {
            return dV();
        }

        @Override
        public com.a.a.w.a_2 dY() {
            return dX();
        }

        @Override
        public com.a.a.v w() {
            return v();
        }

        private Info(boolean noInit) {
        }

        private int code;
        private long timestamp;

        public static Info getDefaultInstance() {
            return defaultInstance;
        }

        public Info v() {
            return defaultInstance;
        }

        public static final com.a.a.p.f
        getFieldAccessorTable() {
            return ProtoOuterClass.fieldAccessorTable;
        }

        @Override
        protected com.a.a.c.d b() {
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

        private byte memoizedIsInitialized = -1;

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

        public void a(X output)
                throws IOException {
            dR();
            if (((bitField & 0x00000001) == 0x00000001)) {
                output.R(1, code);
            }
            if (((bitField & 0x00000002) == 0x00000002)) {
                output.l(2, timestamp);
            }
            er().a(output);
        }

        private int memoizedSerializedSize = -1;

        public int dR() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField & 0x00000001) == 0x00000001)) {
                size += X
                        .X(1, code);
            }
            if (((bitField & 0x00000002) == 0x00000002)) {
                size += X
                        .q(2, timestamp);
            }
            size += er().dR();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Info parseFrom(
                com.a.a.l data)
                throws O {
            return ((InfoBuilder) newBuilder().f(data)).buildPartial();
        }

        public static Info parseFrom(
                com.a.a.l data,
                N extensionRegistry)
                throws O {
            return ((InfoBuilder) newBuilder().d(data, extensionRegistry)).buildPartial();
        }

        public static Info parseFrom(byte[] data)
                throws O {
            return ((InfoBuilder) newBuilder().d(data)).buildPartial();
        }

        public static Info parseFrom(byte[] data, N extensionRegistry)
                throws O {
            return ((InfoBuilder) newBuilder().d(data, extensionRegistry)).buildPartial();
        }

        public static Info parseFrom(java.io.InputStream input)
                throws IOException {
            return ((InfoBuilder) newBuilder().i(input)).buildPartial();
        }

        public static Info parseFrom(java.io.InputStream input,
                                     N extensionRegistry)
                throws IOException {
            return ((InfoBuilder) newBuilder().g(input, extensionRegistry)).buildPartial();
        }

        public static Info parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            InfoBuilder builder = newBuilder();
            if (builder.h(input)) {
                return builder.buildPartial();
            } else {
                return null;
            }
        }

        public static Info parseDelimitedFrom(
                java.io.InputStream input,
                N extensionRegistry)
                throws IOException {
            InfoBuilder builder = newBuilder();
            if (builder.e(input, extensionRegistry)) {
                return builder.buildPartial();
            } else {
                return null;
            }
        }

        public static Info parseFrom(
                com.a.a.o input)
                throws IOException {
            return ((InfoBuilder) newBuilder().d(input)).buildPartial();
        }

        public static Info parseFrom(
                com.a.a.o input,
                N extensionRegistry)
                throws IOException {
            return newBuilder().c(input, extensionRegistry)
                    .buildPartial();
        }

        public static InfoBuilder newBuilder() {
            return InfoBuilder.create();
        }

        public InfoBuilder dV() {
            return newBuilder();
        }

        public static InfoBuilder newBuilder(Info prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public InfoBuilder dX() {
            return newBuilder(this);
        }


        @Override
        protected InfoBuilder b(
                com.a.a.c.h parent) {
            InfoBuilder builder = new InfoBuilder(parent);
            return builder;
        }

        public static final class InfoBuilder extends com.a.a.c.b<InfoBuilder>
                implements InfoOrBuilder {
            public com.a.a.v.a_2 F() {
                return B();
            }

            @Override
            public com.a.a.v G() {
                return C();
            }

            @Override
            public com.a.a.v H() {
                return D();
            }

            @Override
            public com.a.a.v.a_2 I() {
                return E();
            }

            @Override
            public com.a.a.v.a_2 d(com.a.a.o input, N extensionRegistry) throws IOException {
                return c(input, extensionRegistry);
            }

            @Override
            public com.a.a.v w() {
                return v();
            }

            public static final com.a.a.p.f
            getFieldAccessorTable() {
                return ProtoOuterClass.fieldAccessorTable;
            }

            @Override
            protected com.a.a.c.d b() {
                return ProtoOuterClass.messageDescriptor;
            }


            private InfoBuilder() {
                super();
                maybeForceBuilderInitialization();
            }

            private InfoBuilder(
                    com.a.a.c.h parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Info.CL) {
                }
            }

            private static InfoBuilder create() {
                return new InfoBuilder();
            }

            @Override
            public InfoBuilder E() {
                super.E();
                code = 0;
                bitField = (bitField & ~0x00000001);
                timestamp = 0L;
                bitField = (bitField & ~0x00000002);
                return this;
            }

            public InfoBuilder B() {
                return create().mergeFrom(C());
            }

            @Override
            public com.a.a.p.f
            g() {
                return Info.getFieldAccessorTable();
            }

            @Override
            public Info v() {
                return Info.getDefaultInstance();
            }

            public Info D() {
                Info result = C();
                if (!result.isInitialized()) {
                    throw G(result);
                }
                return result;
            }

            private Info buildPartial()
                    throws O {
                Info result = C();
                if (!result.isInitialized()) {
                    throw G(result)
                            .dH();
                }
                return result;
            }

            @Override
            public Info C() {
                Info result = new Info(this);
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
                en();
                return result;
            }


            public InfoBuilder c(com.a.a.w other) {
                if (other instanceof Info) {
                    return mergeFrom((Info) other);
                } else {
                    super.c(other);
                    return this;
                }
            }

            public InfoBuilder mergeFrom(Info other) {
                if (other == Info.getDefaultInstance()) return this;
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasTimestamp()) {
                    setTimestamp(other.getTimestamp());
                }
                d(other.er());
                return this;
            }

            public final boolean isInitialized() {
                if (!hasCode()) {

                    return false;
                }
                return true;
            }

            public InfoBuilder c(
                    com.a.a.o input,
                    N extensionRegistry)
                    throws IOException {
                com.a.a.h.b unknownFields =
                        com.a.a.h.l(
                                this.er());
                while (true) {
                    int tag = input.gv();
                    switch (tag) {
                        case 0:
                            this.e(unknownFields.H());
                            onChanged();
                            return this;
                        default: {
                            if (!a(input, unknownFields,
                                    extensionRegistry, tag)) {
                                this.e(unknownFields.H());
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField = (bitField | 0x00000001);
                            code = input.gE();
                            break;
                        }
                        case 16: {
                            bitField = (bitField | 0x00000002);
                            timestamp = input.gx();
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


            public InfoBuilder setCode(int value) {
                bitField |= 0x00000001;
                code = value;
                onChanged();
                return this;
            }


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
