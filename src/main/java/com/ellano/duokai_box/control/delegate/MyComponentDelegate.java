package com.ellano.duokai_box.control.delegate;

import com.lody.virtual.client.core.VirtualCore;
import com.ellano.duokai_box.beans.database.VirtualAppDao;
import com.ellano.duokai_box.control.models.VirtualAppData;

/**
 * 多开应用启动时记下它已打开过
 */
public class MyComponentDelegate implements VirtualCore.ComponentDelegate {

    @Override
    public void beforeApplicationCreate(String packageName, int userId) {
        VirtualAppData data = VirtualAppDao.getInstance().quary(packageName + "_" + userId);
        if (data != null && data.isFirstOpen()) {
            data.setFirstOpen(false);
            VirtualAppDao.getInstance().createOrUpdate(data);
        }
    }
}
