// Stand-in for the app-virtualisation engine's activity manager (com.lody.virtual.client.ipc.VActivityManager):
// starts a virtual app's intent through the VirtualCore stand-in.
package com.lody.virtual.client.ipc;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {
    private static final VActivityManager INSTANCE = new VActivityManager();

    public static VActivityManager get() {
        return INSTANCE;
    }

    public int startActivity(Intent intent, int userId) {
        return VirtualCore.get().startActivity(intent, userId);
    }
}
