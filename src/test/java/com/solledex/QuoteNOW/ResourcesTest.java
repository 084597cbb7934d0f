/*
 * Checks under Robolectric that the app-name string resource and the package name resolve to the
 * values this build is expected to carry.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	@Test
	public void resourcesAreFoundByTheCommittedIds()
	{
		assertEquals("Red Kitchen", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		assertEquals("com.solledex.QuoteNOW_REDKITCHEN", RuntimeEnvironment.getApplication().getPackageName());
	}
}
