/*
 * Maps one download record to the tbl_download table through ORMLite, keyed by its download URL
 * and linked to the Game it was built from. The constructors copy the game's download file and
 * package name, and the overridden accessors expose URL, path, byte counts, speed, status and the
 * Game to InfoWrapper's callers. Speed and packageName have no column annotation, so they live
 * only in memory and are lost when the row is reloaded.
 */
package com.ellano.duokai_box.beans.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ellano.duokai_box.download.entity.InfoWrapper;

@DatabaseTable(tableName = "tbl_download")
public class ApkInfo extends InfoWrapper<Game> {
    @DatabaseField(canBeNull = false, id = true, columnName = "url")
    private String downloadUrl; // 此下载地址做主键

    @DatabaseField(canBeNull = true, columnName = "apkname")
    private String apkName;

    @DatabaseField(canBeNull = false, columnName = "path")
    private String savePath;

    @DatabaseField(canBeNull = true, columnName = "currentbytes")  // 当前字节数
    private long currentBytes;

    @DatabaseField(canBeNull = true, columnName = "totalbytes")
    private long totalBytes;

    @DatabaseField(canBeNull = true, columnName = "createtime")
    private long createTime;

    /**
     * The column default is AWAIT, while an object built in Java starts at NORMAL until setStatus
     * changes it.
     */
    @DatabaseField(canBeNull = true, columnName = "status", defaultValue = DownloadStatus.AWAIT + "")
    private int downloadStatus = DownloadStatus.NORMAL;

    /**
     * Filled only by setStatus, so it follows the numeric status it was last set with.
     */
    @DatabaseField(columnName = "status_text")
    private String txtDownloadStatus;

    /**
     * Only the Game's id is stored in appinfo_id; the auto-create and auto-refresh flags let
     * ORMLite create the linked Game row on insert when needed and fill in its other fields when
     * this row is read.
     */
    @DatabaseField(columnName = "appinfo_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Game foreignInfo;

    private float speed; // 下载速度 只在内存中存在 非持久化对象
    private String packageName;

    public ApkInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ApkInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", apkName='" + apkName + '\'' +
                ", savePath='" + savePath + '\'' +
                ", currentBytes=" + currentBytes +
                ", totalBytes=" + totalBytes +
                ", createTime=" + createTime +
                ", downloadStatus=" + downloadStatus +
                ", txtDownloadStatus='" + txtDownloadStatus + '\'' +
                ", foreignInfo=" + foreignInfo +
                ", speed=" + speed +
                '}';
    }

    /**
     * The game's download file becomes the primary key, and its package name, not its title, is
     * stored as apkName.
     */
    public ApkInfo(Game game) {
        this.setUrl(game.getDownfile());
        this.setApkName(game.getPackagename());
        this.setAttribute(game);
    }

    public ApkInfo(Game game, String savePath) {
        // Delegates first so URL, name and Game are set before the save path.
        this(game);
        this.setPath(savePath);
    }

    @Override
    public String getUrl() {
        return this.downloadUrl;
    }

    @Override
    public void setUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getApkName() {
        // Prefixing with an empty string turns a null name into the text "null" rather than
        // returning null.
        return "" + apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    @Override
    public String getPath() {
        return this.savePath;
    }

    @Override
    public void setPath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public long getCurrentBytes() {
        return this.currentBytes;
    }

    @Override
    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    @Override
    public long getTotalBytes() {
        return this.totalBytes;
    }

    @Override
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public float getSpeed() {
        return this.speed;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public int getStatus() {
        return this.downloadStatus;
    }

    @Override
    public void setStatus(int status) {
        // Stores the code first, then the matching label; for example 4 gives "完成", while a code
        // of 8 or more keeps the old label.
        this.downloadStatus = status;
        if (status < DownloadStatus.STATUS_TEXT.length)
            this.txtDownloadStatus = DownloadStatus.STATUS_TEXT[status];
    }

    @Override
    public Game getAttribute() {
        return this.foreignInfo;
    }

    @Override
    public void setAttribute(Game attribute) {
        this.foreignInfo = attribute;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Game getForeignInfo() {
        return foreignInfo;
    }
}
