/*
 * Declares persistence operations for VirtualAppData records, keyed by a combined package-name and
 * user-id string.
 */
package com.ellano.duokai_box.beans.database;

import com.ellano.duokai_box.control.models.VirtualAppData;

import java.util.List;

public interface IVirtualDao {
    void createOrUpdate(VirtualAppData data);

    void delete(VirtualAppData data);

    VirtualAppData quary(String packageNameUserId);

    List<VirtualAppData> queryAll();
}
