package com.ellano.duokai_box.control.delegate;

import android.app.ActivityManager;

import com.lody.virtual.client.core.VirtualCore;

/**
 * 最近任务中标出多开应用是第几份
 */
public class MyTaskDescriptionDelegate implements VirtualCore.TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription, int userId) {
        String label = oldTaskDescription.getLabel() + "(" + (userId + 1) + ")";
        return new ActivityManager.TaskDescription(label, null, oldTaskDescription.getPrimaryColor());
    }
}
