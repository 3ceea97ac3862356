/*
 * Holds the hero's hole cards, other friendly players' cards by key, the board and an iteration
 * count for a win-probability request. The game-details constructor splits the active friends'
 * cards on the key "hero" and sizes the iteration count by the number of hands. The no-argument
 * constructor and setters let it be filled by hand.
 */
package jdp.hand_rank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jdp.listeners.RAW_Integration.RawGameDetails;

public class HandRankPayload {

    /**
     * Stays null when no "hero" entry exists, which applyHandRank checks before use.
     */
    private List<String> heroCards;
    /**
     * Starts empty rather than null, so an emptiness check works when no other friend is present.
     */
    private Map<String, List<String>> villainCards = new HashMap<>();
    private List<String> flop;
    private String turn;
    private String river;
    private int iterations;

    public HandRankPayload() {
    }

    public HandRankPayload(RawGameDetails rawGameDetails) {
        for (Map.Entry<String, List<String>> entry : rawGameDetails.getActiveFriendsCards().entrySet()) {
            if (entry.getKey().equals("hero")) {
                heroCards = entry.getValue();
            } else {
                villainCards.put(entry.getKey(), entry.getValue());
            }
        }

        flop = List.of(rawGameDetails.getFlopCard1(), rawGameDetails.getFlopCard2(), rawGameDetails.getFlopCard3());
        turn = rawGameDetails.getTurnCard();
        river = rawGameDetails.getRiverCard();
        // The iteration budget is shared across all hands, hero included: two others give 20000 /
        // 3 = 6666 by integer division.
        iterations = 20000 / (villainCards.size() + 1);
    }

    public List<String> getHeroCards() {
        return heroCards;
    }

    public void setHeroCards(List<String> heroCards) {
        this.heroCards = heroCards;
    }

    public Map<String, List<String>> getVillainCards() {
        return villainCards;
    }

    public void setVillainCards(Map<String, List<String>> villainCards) {
        this.villainCards = villainCards;
    }

    public List<String> getFlop() {
        return flop;
    }

    public void setFlop(List<String> flop) {
        this.flop = flop;
    }

    public String getTurn() {
        return turn;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public String getRiver() {
        return river;
    }

    public void setRiver(String river) {
        this.river = river;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }
}
