/*
 * Keeps integer range lists per game type, read on demand from files in the working directory, and
 * answers lookups by the nearest configured key. load must have succeeded for a game type before
 * getByGameType or getFromBBRange rely on it. A null or empty type falls back to the DEFAULT
 * entry.
 */
package jdp.jdclient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jdp.utils.General;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public class BigBlindRangeMap {
    HashMap<String, HashMap<Integer,ArrayList<Integer>>> BBRangesMap = new HashMap<>();

    public HashMap<Integer, ArrayList<Integer>> getByGameType(String gameType) {
        if (gameType == null || gameType.isEmpty()) {
            return BBRangesMap.get("DEFAULT");
        }

        return BBRangesMap.get(gameType);
    }

    /**
     * Does nothing when the type is already loaded or empty. DEFAULT reads bb_ranges.csv and other
     * types read bb_ranges_<type>.csv. A missing file leaves the type unregistered, so a later
     * call retries the load.
     */
    public void load(String gameType) {
        if (BBRangesMap.containsKey(gameType)) {
            return;
        }

        if (gameType.isEmpty()) {
            return;
        }

        Logger.log(LogLevel.DEBUG, "BB_RANGES", "Loading BB range setup for gameType: " + gameType);
        String fileName = "bb_ranges.csv";

        if (!gameType.equals("DEFAULT")) {
            fileName = "bb_ranges_" + gameType + ".csv";
        }

        Path path = FileSystems
                 .getDefault()
                 .getPath(fileName);

        if (!path.toFile().exists()) {
            Logger.log(LogLevel.DEBUG, "BB_RANGES", "FAILED!!! Loading BB range setup for gameType: " + gameType);
            return;
        }

        // The type is registered before reading, so a read failure leaves an empty or partial map
        // in place and later calls do not retry.
        BBRangesMap.put(gameType, new HashMap<>());

        try {
            //read all bb ranges to the map
            List<String> bbRangeSource = Files.readAllLines(path, StandardCharsets.UTF_8);

            for (String line : bbRangeSource) {
                if (line.isEmpty()) {
                    continue;
                }

                // Key and list are split on a single tab or a run of spaces, so a line such as 20,
                // tab, 10;15;20 maps 20 to [10, 15, 20]. Lines without exactly two fields, or with
                // non-numeric parts, are logged and skipped whole. A repeated key replaces the
                // earlier list.
                String[] items = line.split("\t| +");
                if (items.length == 2) {
                    try {
                        ArrayList<Integer> range_list = new ArrayList<>();
                        String[] ranges = items[1].split(";");
                        for (String range : ranges) {
                            range_list.add(Integer.valueOf(range));
                        }
                        BBRangesMap.get(gameType).put(Integer.valueOf(items[0]), range_list);
                    } catch (NumberFormatException ex) {
                        Logger.log(LogLevel.ERROR,"BB_RANGES","Incorrect setup line was found while parsing file: " + line);
                    }
                } else {
                    Logger.log(LogLevel.ERROR,"BB_RANGES","Incorrect setup line was found while parsing file: " + line);
                }
            }
        } catch (IOException e) {
            Logger.log(LogLevel.ERROR, "BB_RANGES", "Failed to read bb ranges from file " + path.getFileName());
            return;
        }
        Logger.log(LogLevel.DEBUG, "BB_RANGES", "Finished loading setup");
    }

    /**
     * Returns the key of the game type's map that General.closestValue picks for maxLoss; null or
     * empty types use DEFAULT.
     */
    public Integer getFromBBRange(Integer maxLoss, String gameType) {
        if (gameType == null || gameType.isEmpty()) {
            return General.closestValue(maxLoss, BBRangesMap.get("DEFAULT").keySet());
        }

        return General.closestValue(maxLoss, BBRangesMap.get(gameType).keySet());
    }
}
