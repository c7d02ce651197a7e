package com.common;

import android.content.Context;

import com.modal.ResourceInfo;
import com.tech.radhaswami.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Utility {

	/**
	 * The app's drawables whose names start with the prefix, in name order. An empty list means
	 * that art is absent, and its settings are removed.
	 */
	public static List<ResourceInfo> getResources(String prefix, boolean flag, Context context) {
		List<ResourceInfo> resources = new ArrayList<>();
		for (Field field : R.drawable.class.getFields()) {
			if (field.getName().startsWith(prefix)) {
				try {
					resources.add(new ResourceInfo(field.getInt(null), field.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		resources.sort(Comparator.comparing(info -> info.name));
		return resources;
	}
}
