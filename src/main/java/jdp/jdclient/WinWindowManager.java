package jdp.jdclient;

import jdp.utils.LogLevel;
import jdp.utils.Logger;

/**
 * Windows window manager where every hot key hook only logs. Nothing is registered with the OS.
 */
public class WinWindowManager extends WindowManager {
	
	public WinWindowManager () {
		Logger.log(LogLevel.DEBUG, "WINDOW_MANAGER", "WINDOWS window manager created");
	}

	/**
	 * Logs an error if hot keys are enabled, as they are not supported.
	 */
	void logHotKeysNotWorking() {
		// The error is logged only when the property is exactly "true"; the default is "false".
		if (Main.getProperty("hot_keys_on", "false").equals("true")) {
			Logger.log(LogLevel.ERROR, "WINDOW_MANAGER", "HotKey functionality is not supported any more. If it is needed code needs to be uncommented and library dependencies fixed. For more information what exactly was removed please check commit that this line was added with.");
		}
	}
	
	/**
	 * Sets up hot keys.
	 */
	@Override
	void initHotKeys() {
		logHotKeysNotWorking();
	}

	/**
	 * Tear down hot keys.
	 */
	@Override
	void terminateOS() {
		logHotKeysNotWorking();
	}

	/**
	 * Unregisters a hot key.
	 */
	@Override
	void unregisterHotKey(String value) {
		logHotKeysNotWorking();
	}

	/**
	 * Registers a hot key.
	 */
	@Override
	protected boolean registerHotKeyInOS(int id, int key) {
		logHotKeysNotWorking();
		// Reports success so callers carry on, even though no key was registered.
		return true;
	}
}
