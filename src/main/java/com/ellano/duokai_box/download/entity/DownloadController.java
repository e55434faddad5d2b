/*
 * Pairs one download record with three control flags, started, paused and cancelled, which queue
 * operations set by URL and which reset clears together.
 */
package com.ellano.duokai_box.download.entity;

public class DownloadController {

    private InfoWrapper info;
    private boolean started = false;
    private boolean paused = false;
    private boolean cancelled = false;

    public DownloadController(InfoWrapper info) {
        setInfo(info);
    }

    public InfoWrapper getInfo() {
        return info;
    }

    public void setInfo(InfoWrapper info) {
        this.info = info;
    }

    /**
     * Unchecked cast: a wrong T at the call site surfaces as ClassCastException only where the
     * result is used; returns null when no info is set.
     */
    public <T> T getAttribute() {
        return info == null ? null : (T)info.getAttribute();
    }

    /**
     * Does nothing when no info is set.
     */
    public <T> void setAttribute(T attr) {
        if(info != null) {
            info.setAttribute(attr);
        }
    }

    /**
     * Used by YGDownloadHelper.startDownload when the same URL is requested again.
     */
    public void reset() {
        setPaused(false);
        setCancelled(false);
        setStarted(false);
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
