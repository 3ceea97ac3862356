/*
 * Holds the input as plain mutable fields. Each setter stores the reference it is given and each
 * getter returns that same reference, so a list the caller changes after setting it is also what a
 * reader sees.
 */
package jdp.hand_rank;

import java.util.List;

/**
 * Input of HandRankService.getHandRankCounts. Combos in the range are "card;card" strings; a null
 * range means every combo, and null or empty hand strengths mean the default labels.
 */
public class NutPayload {

    private List<String> flopCards;
    /**
     * Kept apart from the range; NutResult counts the range's combos both before and after these
     * cards are removed.
     */
    private List<String> deadCards;
    /**
     * Single cards in the HandRankUtils form, such as "Ah".
     */
    private String turnCard;
    private String riverCard;
    private List<String> range;
    private List<String> handStrengths;

    public List<String> getFlopCards() {
        return flopCards;
    }

    public void setFlopCards(List<String> flopCards) {
        this.flopCards = flopCards;
    }

    public List<String> getDeadCards() {
        return deadCards;
    }

    public void setDeadCards(List<String> deadCards) {
        this.deadCards = deadCards;
    }

    public String getTurnCard() {
        return turnCard;
    }

    public void setTurnCard(String turnCard) {
        this.turnCard = turnCard;
    }

    public String getRiverCard() {
        return riverCard;
    }

    public void setRiverCard(String riverCard) {
        this.riverCard = riverCard;
    }

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }

    public List<String> getHandStrengths() {
        return handStrengths;
    }

    public void setHandStrengths(List<String> handStrengths) {
        this.handStrengths = handStrengths;
    }
}
