package jdp.listeners.TEAM_Integration;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jdp.jdclient.Main;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public class TeamPlayManager {
    private static TeamPlayManager INSTANCE;
    private final HazelcastInstance hazelcastInstance = HazelcastManager.getInstance().getHazelcastInstance();

    private IMap<String, TeamPlayerHolder> teamPlayGames = hazelcastInstance.getMap("teamPlayGames");

    private final boolean testMode = Main.getProperty("team_play_testing_enabled","false").equals("true");
    private static Set<String> friendNameList = null;
    private TeamPlayManager() {
        if(testMode) loadFriendNameData();
    }

    public static TeamPlayManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new TeamPlayManager();
        }
        return INSTANCE;
    }

    public synchronized void addGame(String gameId){
        TeamPlayerHolder teamPlayerHolder = new TeamPlayerHolder();
        teamPlayGames.putIfAbsent(gameId,teamPlayerHolder);
    }

    public synchronized void addTeamPlayer(String gameId, String playerName, List<String> friendList){
        if(!isPlayerFriendly(playerName,friendList)) return;
        if(!teamPlayGames.containsKey(gameId)) return;
        // the entry lock keeps the read-modify-replace whole against the other cluster members
        teamPlayGames.lock(gameId);
        try {
            if(teamPlayGames.get(gameId).isAllPlayersAdded()) return;
            TeamPlayerHolder teamPlayerHolder = teamPlayGames.get(gameId);
            teamPlayerHolder.addPlayer(playerName);
            teamPlayGames.replace(gameId,teamPlayerHolder);
        } finally {
            teamPlayGames.unlock(gameId);
        }
    }

    public boolean isPlayerFriendly(String playerName, List<String> friends){
        if(testMode) return friendNameList.contains(playerName);
        return friends.contains(playerName);
    }

    public synchronized void addHeroCard(String gameId, String heroName, String card1, String card2, String handCardRank){
        if(!teamPlayGames.containsKey(gameId)) return;
        teamPlayGames.lock(gameId);
        try {
            TeamPlayerHolder teamPlayerHolder = teamPlayGames.get(gameId);
            teamPlayerHolder.setAllPlayersAdded(true);
            teamPlayerHolder.addPlayerCards(heroName,card1,card2,handCardRank);
            teamPlayGames.replace(gameId,teamPlayerHolder);
        } finally {
            teamPlayGames.unlock(gameId);
        }
    }

    public synchronized void processFoldedPlayer(String gameId, String name){
        if(!teamPlayGames.containsKey(gameId)) return;
        teamPlayGames.lock(gameId);
        try {
            TeamPlayerHolder teamPlayerHolder = teamPlayGames.get(gameId);
            teamPlayerHolder.processFoldedPlayer(name);
            teamPlayGames.replace(gameId,teamPlayerHolder);
        } finally {
            teamPlayGames.unlock(gameId);
        }
    }

    public synchronized List<String> getTeamPlayerNames(String gameId) {
        if(!teamPlayGames.containsKey(gameId)) return Collections.emptyList();
        return teamPlayGames.get(gameId).getTeamPlayerNames();
    }

    public synchronized List<String> getFoldedHands(String gameId) {
        if(!teamPlayGames.containsKey(gameId)) return Collections.emptyList();
        return teamPlayGames.get(gameId).getFoldedCards();
    }

    public synchronized boolean hasFriendlyPlayers(String gameId, String heroName) {
        if(!teamPlayGames.containsKey(gameId)) return false;
        return teamPlayGames.get(gameId).hasFriendlyPlayers(heroName);
    }

    public synchronized List<TeamPlayer> getTeamPlayers(String gameId) {
        if(!teamPlayGames.containsKey(gameId)) return Collections.emptyList();
        return teamPlayGames.get(gameId).getTeamPlayers();
    }
    private static void loadFriendNameData() {
        Logger.log( LogLevel.DEBUG, "FRIENDLY_LIST","Loading hero name list");
        friendNameList = new HashSet<>();
        String fileName = "hero.txt";
        Path path = FileSystems.getDefault().getPath(fileName);
        try {
            List<String> friendNameListSource = Files.readAllLines(path, StandardCharsets.UTF_8);
            for (String line : friendNameListSource) {
                if(line.isEmpty())continue;
                friendNameList.add(line);
            }
        } catch (IOException e1) {
            Logger.log( LogLevel.ERROR, "FRIENDLY_LIST","Failed to read friendNameList from file " + path.getFileName());
            return;
        }
        Logger.log( LogLevel.DEBUG, "FRIENDLY_LIST","Finished loading list");
    }
}
