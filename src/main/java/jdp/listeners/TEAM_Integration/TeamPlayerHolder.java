package jdp.listeners.TEAM_Integration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamPlayerHolder implements Serializable {
    private HashMap<String, TeamPlayer> teamPlayers;
    private List<String> foldedCards;

    private boolean allPlayersAdded = false;

    public TeamPlayerHolder() {
        teamPlayers = new HashMap<>();
        foldedCards = new ArrayList<>();
    }

    public int getSize() {
        return teamPlayers.size();
    }

    public List<String> getFoldedCards() {
        return foldedCards;
    }

    public List<String> getTeamPlayerNames(){
        return teamPlayers.keySet().stream().toList();
    }

    public void addPlayer(String name) {
        if(teamPlayers.containsKey(name)) return;
        teamPlayers.put(name,new TeamPlayer(name));
    }

    public void addPlayerCards(String name, String card1, String card2, String handCardRank) {
        if(!teamPlayers.containsKey(name)) return;
        teamPlayers.get(name).setCards(card1, card2, handCardRank);
    }

    public void processFoldedPlayer( String name) {
        if(!teamPlayers.containsKey(name)) return;
        if(!teamPlayers.get(name).getCards().isEmpty()){
            teamPlayers.get(name).getCards().forEach(p ->{
                if(!foldedCards.contains(p)) foldedCards.add(p);
            });
        }
        teamPlayers.remove(name);
    }

    public boolean hasFriendlyPlayers(String heroName) {
        return teamPlayers.keySet().stream().anyMatch(p -> !p.equals(heroName));
    }

    public List<TeamPlayer> getTeamPlayers() {
        return teamPlayers.values().stream().toList();
    }

    public boolean isAllPlayersAdded() {
        return allPlayersAdded;
    }

    public void setAllPlayersAdded(boolean allPlayersAdded) {
        this.allPlayersAdded = allPlayersAdded;
    }
}
