/*
 * Checks that AppConfig keeps its settings through a process restart. Restarts are imitated by
 * clearing the singleton through reflection and loading again from the same context.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest
{
	@Test
	public void theConfigurationSurvivesARestart() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		AppConfig config = restart(context);
		// A first start has no passcode or email yet, but already has a device id.
		assertEquals("", config.passcode);
		assertEquals("", config.email);
		String deviceId = config.getDeviceId();
		assertNotNull(deviceId);

		config.passcode = "1234";
		config.hideInstruction = true;
		config.saveConfig(context);

		config = restart(context);
		// The device id is loaded back, not made anew, so it stays stable across restarts.
		assertEquals(deviceId, config.getDeviceId());
		assertEquals("1234", config.passcode);
		assertTrue(config.hideInstruction);
		assertTrue(config.getItemFolder().startsWith(config.getDataFolder()));
	}

	/** A new process: a new instance that loads what was saved. */
	private static AppConfig restart(Context context) throws Exception
	{
		// Nulling the private static field makes getInstance build a fresh object, so the values
		// can come only from the saved configuration.
		Field instance = AppConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppConfig.getInstance().initConfig(context, "REDKITCHEN");
		return AppConfig.getInstance();
	}
}
