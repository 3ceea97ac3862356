/*
 * Gathers game details and the hero's folded hole cards in two lists, which the getters return as
 * the live lists.
 */
package jdp.listeners.TEAM_Integration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jdp.listeners.RAW_Integration.RawGameDetails;

public class TeamPlayHolder {
    private ArrayList<RawGameDetails> gameDetails = new ArrayList<>();
    private List<String> foldedCards = new ArrayList<>();

    public void addGameDetails(RawGameDetails gameDetails) {
        this.gameDetails.add(gameDetails);
    }

    /**
     * Adds both hero cards as strings, card1 first, and does nothing when there is no hero; the
     * hero's cards must already be set.
     */
    public void addFoldedCard(RawGameDetails gameDetails) {
        if (Objects.nonNull(gameDetails.getHeroPlayer())) {
            foldedCards.add(gameDetails.getHeroPlayer().getCard1().toString());
            foldedCards.add(gameDetails.getHeroPlayer().getCard2().toString());
        }
    }

    public List<String> getFoldedCards() {
        return foldedCards;
    }

    public ArrayList<RawGameDetails> getGameDetails() {
        return gameDetails;
    }
}
