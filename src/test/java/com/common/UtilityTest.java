/*
 * Checks under Robolectric that Utility.getResources returns the drawables of a prefix sorted by
 * name, each with its id, and an empty list for a prefix no drawable has.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.modal.ResourceInfo;
import com.tech.radhaswami.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void findsTheArtOfAPrefixInNameOrderAndNothingForAnAbsentOne() {
		List<ResourceInfo> backgrounds = Utility.getResources("background", false, RuntimeEnvironment.getApplication());
		assertEquals(2, backgrounds.size());
		assertEquals("background1", backgrounds.get(0).name);
		assertEquals(R.drawable.background2, backgrounds.get(1).id);
		// No drawable name starts with moon, so the list is empty rather than null.
		assertTrue(Utility.getResources("moon", false, RuntimeEnvironment.getApplication()).isEmpty());
	}
}
