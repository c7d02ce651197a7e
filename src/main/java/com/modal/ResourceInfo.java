package com.modal;

/**
 * One drawable of the app: its resource id and its name.
 */
public class ResourceInfo {
	public final int id;
	public final String name;

	public ResourceInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
