package jdp.jdclient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import jdp.utils.LogLevel;
import jdp.utils.Logger;

/**
 * Class to hold Hand strength data
 */
public class HansStrengthMap {
    protected static HashMap<String, List<String>> handStrengthMap = new HashMap<>();

    public static void init(Properties prop) {
        for(String key : prop.stringPropertyNames()) {
            handStrengthMap.put(key, Arrays.stream(prop.getProperty(key).split(";")).toList());
            Logger.log(LogLevel.INFO, "HandStrengthMap", "Loaded hand strength for " + key + ": " + handStrengthMap.get(key).size());
        }
    }

    public static List<String> getStrength(String rangeCode) {
        if (handStrengthMap.containsKey(rangeCode)) {
            return handStrengthMap.get(rangeCode);
        }
        return null;
    }
}
