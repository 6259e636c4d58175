/*
 * Assigns the protobuf descriptor for ProtoOuterClass's single message type and builds its field
 * accessor table, storing both in static fields of ProtoOuterClass.
 */
package com.tencent.qplus.conn;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

class ConfSubCmdRegistrar implements FileDescriptor.InternalDescriptorAssigner {

    @Override
    public ExtensionRegistry assignDescriptors(FileDescriptor fileDescriptor) {
        ProtoOuterClass.descriptor = fileDescriptor;
        // Despite its name, this field holds the first message type's Descriptor, which the next
        // statement uses; the accessor table itself goes into messageDescriptor.
        ProtoOuterClass.fieldAccessorTable = ProtoOuterClass.getDescriptor().getMessageTypes().get(0);
        // The accessor names are those of Info's methods (Code = field SubCmd, Timestamp = field ConfId).
        ProtoOuterClass.messageDescriptor = new FieldAccessorTable(
                ProtoOuterClass.fieldAccessorTable, new String[] { "Code", "Timestamp" }, ProtoOuterClass.Info.class,
                ProtoOuterClass.Info.InfoBuilder.class);
        return null;
    }
}
