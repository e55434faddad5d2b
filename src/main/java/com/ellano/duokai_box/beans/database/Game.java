/*
 * Holds one game's catalogue data, stored in tbl_game by ORMLite and also used as a plain bean
 * with getters and setters. ApkInfo references it as a foreign object and takes its download file
 * and package name when a download record is built. The content text and image list have no column
 * annotation, so they exist only in memory and are null after a database read. Two flags are kept
 * as 0 or 1 integers in the table and exposed as booleans.
 */
package com.ellano.duokai_box.beans.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "tbl_game")
public class Game {
    /**
     * Primary key supplied by the caller, since no generated id is declared.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String title;

    @DatabaseField(columnName = "thumb")
    private String thumb;

    @DatabaseField(columnName = "desc")
    private String description;

    /**
     * Must be set before saving, as the column rejects null.
     */
    @DatabaseField(columnName = "package", canBeNull = false)
    private String packagename;

    @DatabaseField(columnName = "tags")
    private String tags;

    @DatabaseField(columnName = "zspicture")
    private String zspicture;

    @DatabaseField(columnName = "keywords")
    private String keywords;

    /**
     * Counters such as this are plain ints with no bounds checked in this class.
     */
    @DatabaseField(columnName = "down_num")
    private int down_num;

    @DatabaseField(columnName = "install_num")
    private int install_num;

    @DatabaseField(columnName = "click_num")
    private int click_num;

    @DatabaseField(columnName = "collect_num")
    private int collect_num;

    @DatabaseField(columnName = "points_num")
    private int points_num;

    /**
     * Read and written only through the boolean accessors below, which map it to 1 or 0.
     */
    @DatabaseField(columnName = "is_point")
    private int is_point;

    @DatabaseField(columnName = "is_resource")
    private int is_resource;

    /**
     * Not persisted; a Game loaded from the table comes back with this field null.
     */
    private String content;

    /**
     * Column named url; ApkInfo copies this value into its own primary key, so a game's download
     * address identifies its download row.
     */
    @DatabaseField(columnName = "url")
    private String downfile;

    /**
     * Not persisted; holds Images entries set through setImages only.
     */
    private List<Images> images;

    @DatabaseField(columnName = "version")
    private String version;

    /**
     * Kept as text, so no numeric size arithmetic is done on it here.
     */
    @DatabaseField(columnName = "filesize")
    private String filesize;

    @DatabaseField(columnName = "update_time")
    private long update_time;

    @DatabaseField(columnName = "ztid")
    private int ztid;

    /**
     * Prints every field including the unpersisted content and images, so output from a freshly
     * queried Game shows them as null.
     */
    @Override
    public String toString() {
        return "Game{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", description='" + description + '\'' +
                ", packagename='" + packagename + '\'' +
                ", tags='" + tags + '\'' +
                ", zspicture='" + zspicture + '\'' +
                ", keywords='" + keywords + '\'' +
                ", down_num=" + down_num +
                ", install_num=" + install_num +
                ", click_num=" + click_num +
                ", collect_num=" + collect_num +
                ", points_num=" + points_num +
                ", is_point=" + is_point +
                ", is_resource=" + is_resource +
                ", ztid=" + ztid +
                ", version='" + version + '\'' +
                ", filesize='" + filesize + '\'' +
                ", downfile='" + downfile + '\'' +
                ", content='" + content + '\'' +
                ", images=" + images +
                '}';
    }

    public int getZtid() {
        return ztid;
    }

    public void setZtid(int ztid) {
        this.ztid = ztid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getZspicture() {
        return zspicture;
    }

    public void setZspicture(String zspicture) {
        this.zspicture = zspicture;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getDown_num() {
        return down_num;
    }

    public void setDown_num(int down_num) {
        this.down_num = down_num;
    }

    public int getInstall_num() {
        return install_num;
    }

    public void setInstall_num(int install_num) {
        this.install_num = install_num;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getPoints_num() {
        return points_num;
    }

    public void setPoints_num(int points_num) {
        this.points_num = points_num;
    }

    /**
     * Only an exact 1 reads as true; a stored 2 or -1 reads as false.
     */
    public boolean is_point() {
        return is_point == 1;
    }

    /**
     * Writes 1 for true and 0 for false, the two values is_point() recognises.
     */
    public void setIs_point(boolean is_point) {
        this.is_point = is_point ? 1 : 0;
    }

    /**
     * Same rule as is_point(): true only when the stored value is 1.
     */
    public boolean is_resource() {
        return is_resource == 1;
    }

    public void setIs_resource(boolean is_resource) {
        this.is_resource = is_resource ? 1 : 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownfile() {
        return downfile;
    }

    public void setDownfile(String downfile) {
        this.downfile = downfile;
    }

    /**
     * Returns the list field itself, so changes a caller makes to it show up in this Game.
     */
    public List<Images> getImages() {
        return images;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * Plain holder for one picture's address and alt text inside the images list; it has no table
     * mapping of its own.
     */
    public static class Images {
        private String url;
        private String alt;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }
    }
}
