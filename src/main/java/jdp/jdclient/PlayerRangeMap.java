package jdp.jdclient;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import jdp.hand_rank.RangeGenerator;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

/**
 * Helper class to map player name to range.
 * Needs to be initialized by config file.
 */
public class PlayerRangeMap {
	
	/**
	 * HashMap of all player ranges.
	 */
	protected static HashMap<String, List<String>> range_map = new HashMap<String, List<String>>();
	
	/**
	 * Retrieves players range based on its name.
	 * @param exploit name the range is stored under
	 * @return the range, or null if none is known
	 */
	public static List<String> getRange (String exploit) {
		// A null or unknown name is logged and answered with null, so callers must handle a
		// missing range.
		Logger.log(LogLevel.INFO, "TEAM_PLAY_NUTS", "Getting range for: " + exploit);
		if (exploit != null && range_map.containsKey(exploit)) {
			return range_map.get(exploit);
		} else {
			Logger.log(LogLevel.INFO, "TEAM_PLAY_NUTS", "Range not found for: " + exploit);
			return null;
		}
	}
	
	/**
	 * Initializes player list.
	 * @param rangeProp properties mapping names to range definitions
	 */
	public static void init(Properties rangeProp) {
    	// Entries are added to the shared static map and never cleared, so calling init again
    	// merges, with a repeated key replacing its earlier range.
    	for (String key : rangeProp.stringPropertyNames()) { 
    		List<String> range = RangeGenerator.generateRange(rangeProp.getProperty(key));
    		range_map.put(key, range);
    		Logger.log(LogLevel.INFO, "PlayerRangeMap", "Loaded hands for " + key + ": " + range.size());
    	}
	}
}
