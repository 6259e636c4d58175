/*
 * Applies a global group mask once the request succeeds. It stores the mask for the current user
 * and persists it, optionally rewrites every group's own mask, and then sends action 350.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.data.GroupInfo;

import java.util.List;

class GlobalGroupMaskTask extends ProcessTask<Integer, Void> {
    final MessageService owner;
    private final int mask;

    GlobalGroupMaskTask(MessageService messageService, int mask) {
        this.owner = messageService;
        this.mask = mask;
    }

    @Override
    public void onSuccess(AsyncResult<Integer> asyncResult) {
        Context context = this.owner.service.getApplicationContext();
        List<GroupInfo> groupList = ImManagerService.groupList.getGroupList();
        ImManagerService.groupList.groupMaskData.globalMask = this.mask;
        ImManagerService.groupList.groupMaskData.commitGlobaMaskToSp(context, ImManagerService.userInfo.getUin());
        // Global masks 1 and 3 also overwrite each group's own mask value.
        if (this.mask == 1 || this.mask == 3) {
            // Mask 1 writes 0 into every group and mask 3 writes 1; any other mask leaves the
            // per-group values as they were.
            int i = this.mask == 1 ? 0 : 1;
            for (GroupInfo group : groupList) {
                ImManagerService.groupList.groupMaskData.setSigGroupMaskValue(group.getGroupUin(), i);
            }
        }
        this.owner.service.sendAction(350);
    }
}
