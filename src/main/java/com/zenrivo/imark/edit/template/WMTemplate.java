/*
 * Holds a template's values as plain properties that fastjson fills and writes through these
 * getters and setters; the layer tree is the one property it skips, so that tree lives only in
 * memory.
 */
package com.zenrivo.imark.edit.template;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenrivo.imark.GroupLayer;

import java.util.List;

/**
 * A watermark template as its des file holds it, with the folder it was read from and the layer
 * tree built from it (never serialized).
 */
public class WMTemplate {

	private int version;
	private int tag;
	private String buildTime;
	private String lastUsedTime;
	private String name;
	private int language;
	/**
	 * Defaults to false, so a parsed des file without this key leaves the template unlocked.
	 */
	private boolean locked = false;
	private List<TPItemBase> items;
	/**
	 * Carries no annotation, so unlike layerData it is written out and read back with the JSON.
	 */
	private String path;
	private GroupLayer layerData;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(String lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public List<TPItemBase> getItems() {
		return items;
	}

	public void setItems(List<TPItemBase> items) {
		this.items = items;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The annotation is on both accessors, so fastjson neither writes the tree nor fills it; a
	 * freshly parsed template has null layerData until a tree is set.
	 */
	@JSONField(serialize = false, deserialize = false)
	public GroupLayer getLayerData() {
		return layerData;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setLayerData(GroupLayer layerData) {
		this.layerData = layerData;
	}
}
