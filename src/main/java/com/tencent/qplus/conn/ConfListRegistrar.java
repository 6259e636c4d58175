/*
 * Wires the conference protocol's generated classes to their protobuf descriptors when the file
 * descriptor is built. It stores the file descriptor in ConfProtocol and takes the first top-level
 * message type, then that type's three nested types by position. For each of these it builds a
 * FieldAccessorTable that links the descriptor's fields to the accessor methods of the message and
 * builder classes.
 */
package com.tencent.qplus.conn;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

class ConfListRegistrar implements FileDescriptor.InternalDescriptorAssigner {

    @Override
    public ExtensionRegistry assignDescriptors(FileDescriptor fileDescriptor) {
        ConfProtocol.filedescriptor = fileDescriptor;
        // getDescriptor must already return the descriptor stored on the previous line, so these
        // two assignments have to stay in this order.
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor = ConfProtocol.getDescriptor().getMessageTypes().get(0);
        // Accessor names are matched to the descriptor's fields by position and resolved
        // reflectively to methods such as getSubCmd on the message and builder classes. Renaming
        // an accessor or reordering the fields therefore breaks the table when this method runs.
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_fieldAccessorTable = new FieldAccessorTable(
                ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor, new String[] {
                        "SubCmd", "RspConfNameList", "RspConfInfo" }, ConfProtocol.ConfSubCmdMessage.class,
                ConfProtocol.ConfSubCmdMessage.ConfSubCmdBuilder.class);
        // Nested types are fetched by index: 0, 1 and 2 must stay ConfNameItem, ConfMember and
        // ConfInfoItem, in the order they are declared in the proto.
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_descriptor = (Descriptor) ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor
                .getNestedTypes().get(0);
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_fieldAccessorTable = new FieldAccessorTable(
                ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfNameItem_descriptor,
                new String[] { "ConfId", "ConfName" }, ConfProtocol.ConfSubCmdMessage.ConfNameItem.class,
                ConfProtocol.ConfSubCmdMessage.ConfNameItem.ConfNameItemBuilder.class);
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_descriptor = (Descriptor) ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor
                .getNestedTypes().get(1);
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_fieldAccessorTable = new FieldAccessorTable(
                ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfMember_descriptor, new String[] {
                        "MUin", "MStat", "MNick" }, ConfProtocol.ConfSubCmdMessage.ConfMember.class,
                ConfProtocol.ConfSubCmdMessage.ConfMember.ConfMemberBuilder.class);
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_descriptor = (Descriptor) ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_descriptor
                .getNestedTypes().get(2);
        ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_fieldAccessorTable = new FieldAccessorTable(
                ConfProtocol.internal_static_com_tencent_qqplus_ConfSubCmdMessage_ConfInfoItem_descriptor,
                new String[] { "ConfId", "ConfOwner", "ConfName", "InforSeq", "MemInfoList" },
                ConfProtocol.ConfSubCmdMessage.ConfInfoItem.class,
                ConfProtocol.ConfSubCmdMessage.ConfInfoItem.ConfInfoBuilder.class);
        // Null tells protobuf that there are no extensions to register.
        return null;
    }
}
