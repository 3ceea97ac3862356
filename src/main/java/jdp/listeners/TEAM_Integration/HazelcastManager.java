/*
 * Lazily creates one shared manager that starts an embedded Hazelcast member with Jet enabled and
 * a teamPlayGames map whose entries expire five minutes after their last write.
 */
package jdp.listeners.TEAM_Integration;

import com.hazelcast.config.Config;
import com.hazelcast.config.MapConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

public class HazelcastManager {
    private static HazelcastManager INSTANCE;
    private HazelcastInstance hazelcastInstance;

    public HazelcastInstance getHazelcastInstance() {
        return hazelcastInstance;
    }

    private HazelcastManager() {

        Config config = new Config();
        config.getJetConfig().setEnabled(true);
        MapConfig mapConfig = new MapConfig("teamPlayGames");
        mapConfig.setTimeToLiveSeconds(5 * 60);

        config.addMapConfig(mapConfig);
        // The member starts inside the constructor, so the first getInstance call bears that
        // start-up cost.
        hazelcastInstance = Hazelcast.newHazelcastInstance(config);
    }

    public static HazelcastManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HazelcastManager();
        }
        return INSTANCE;
    }
}
