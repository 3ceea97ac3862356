package jdp.jdclient;

import jdp.utils.LogLevel;
import jdp.utils.Logger;

public class LinuxWindowManager extends WindowManager {

    public LinuxWindowManager() {
        Logger.log(LogLevel.DEBUG, "WINDOW_MANAGER", "LINUX window manager created");
    }

    void logHotKeysNotWorking() {
        if (Main.getProperty("hot_keys_on", "false").equals("true")) {
            Logger.log(LogLevel.ERROR, "WINDOW_MANAGER", "HotKey functionality is not supported any more. " +
                                "If it is needed code needs to be uncommented and library dependencies fixed. " +
                                "For more information what exactly was removed please check commit that this line was added with.");
        }
    }

    @Override
    protected boolean registerHotKeyInOS(int id, int key) {
        logHotKeysNotWorking();
        return true;
    }

    @Override
    void terminateOS() {
        logHotKeysNotWorking();
    }

    @Override
    void unregisterHotKey(String value) {
        logHotKeysNotWorking();
    }

    @Override
    void initHotKeys() {
        logHotKeysNotWorking();
    }
}
