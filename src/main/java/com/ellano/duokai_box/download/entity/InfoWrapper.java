/*
 * Abstract download record: subclasses store URL, local path, byte counts, speed, status and a
 * typed attribute, while this base adds a tag, status comparison, cloning and copying its own
 * state onto another record.
 */
package com.ellano.duokai_box.download.entity;

import java.io.Serializable;

public abstract class InfoWrapper<T> implements Serializable, Cloneable {

	private static final long serialVersionUID = -4547908333857661452L;

	private String tag;

    /**
     * Because the class implements Cloneable, super.clone does not throw here; the catch exists
     * only for the checked exception.
     */
    public Object clone() {
		InfoWrapper iw = null;
		try {
			iw = (InfoWrapper)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return iw;
	}

	public abstract void setUrl(String url);

	public abstract String getUrl();

	public abstract void setPath(String path);

	public abstract String getPath();

	public abstract void setCurrentBytes(long currentBytes);

	public abstract long  getCurrentBytes();

	public abstract void setTotalBytes(long totalBytes);

	public abstract long getTotalBytes();

	public abstract void setSpeed(float speed);

	public abstract float getSpeed();

	public abstract void setStatus(int status);

	public abstract int getStatus();

	public abstract void setAttribute(T attr);

	public abstract T getAttribute();

	public boolean checkStatus(int status) {
		return getStatus() == status;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Copies from this record onto target, not the reverse; the attribute is not copied, and a
	 * null target is ignored.
	 */
	public void refresh(InfoWrapper target) {
		if(target == null) {
			return;
		}
		target.setStatus(getStatus());
		target.setCurrentBytes(getCurrentBytes());
		target.setPath(getPath());
		target.setSpeed(getSpeed());
		target.setTotalBytes(getTotalBytes());
		target.setUrl(getUrl());
		target.setTag(getTag());
	}
}
