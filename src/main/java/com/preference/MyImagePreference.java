/*
 * Adds nothing to Preference; the attribute constructor lets preference XML inflate it.
 */
package com.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class MyImagePreference extends Preference {

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
