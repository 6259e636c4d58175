package com.tencent.qplus.conn;

import com.a.a.c.d;
import com.a.a.p.e;
import com.a.a.p.f;
import com.a.a.y;

/**
 * Fills ProtoOuterClass's static fields from the supplied descriptor. It uses a single entry at
 * position 0 and returns null.
 */
class ConfSubCmdRegistrar implements e.a_2 {

    @Override
    public y d(e fileDescriptor) {
        ProtoOuterClass.descriptor = fileDescriptor;
        ProtoOuterClass.fieldAccessorTable = (f) ProtoOuterClass.getDescriptor().wD().get(0);
        ProtoOuterClass.messageDescriptor = new d(
                ProtoOuterClass.fieldAccessorTable, new String[] { "SubCmd", "ConfId" }, ProtoOuterClass.Info.class,
                ProtoOuterClass.Info.InfoBuilder.class);
        return null;
    }
}
