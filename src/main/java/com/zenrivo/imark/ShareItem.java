package com.zenrivo.imark;

import android.graphics.drawable.Drawable;

/**
 * One share target: the app's package and activity, its label, its icon and a fixed icon
 * resource (iconRes) for known apps, and whether the app is installed.
 */
public class ShareItem {

	private String packageName;
	private String activityName;
	private String label;
	private Drawable icon;
	public int iconRes = 0;
	private boolean installed = true;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
