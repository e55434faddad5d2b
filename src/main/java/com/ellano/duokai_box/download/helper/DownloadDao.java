/*
 * Persistence contract the scheduler and helper use to store, remove and find download records by
 * apk name.
 */
package com.ellano.duokai_box.download.helper;

import com.ellano.duokai_box.download.entity.InfoWrapper;

public interface DownloadDao {

    void save(InfoWrapper info);

    void delete(InfoWrapper info);

    InfoWrapper findByApkName(String apkname);

}
