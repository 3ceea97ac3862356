package jdp.hand_rank;

import java.util.HashMap;
import java.util.Map;

/**
 * Combos of a range per hand strength label, before and after removing the dead cards. Each
 * total is the sum of its counts, set by HandRankUtils.evaluateHands. The difference is the
 * percentage of the counted combos that the dead cards remove.
 */
public class NutResult {

    private Map<String, Integer> rangeCounts = new HashMap<>();
    private Map<String, Integer> deadCardsRangeCounts = new HashMap<>();
    private int totalRangeCount;
    private int totalDeadCardsRangeCount;
    private double difference;

    public Map<String, Integer> getRangeCounts() {
        return rangeCounts;
    }

    public void setRangeCounts(Map<String, Integer> rangeCounts) {
        this.rangeCounts = rangeCounts;
    }

    public Map<String, Integer> getDeadCardsRangeCounts() {
        return deadCardsRangeCounts;
    }

    public void setDeadCardsRangeCounts(Map<String, Integer> deadCardsRangeCounts) {
        this.deadCardsRangeCounts = deadCardsRangeCounts;
    }

    public int getTotalRangeCount() {
        return totalRangeCount;
    }

    public void setTotalRangeCount(int totalRangeCount) {
        this.totalRangeCount = totalRangeCount;
    }

    public int getTotalDeadCardsRangeCount() {
        return totalDeadCardsRangeCount;
    }

    public void setTotalDeadCardsRangeCount(int totalDeadCardsRangeCount) {
        this.totalDeadCardsRangeCount = totalDeadCardsRangeCount;
    }

    public double getDifference() {
        return difference;
    }

    public void setDifference(double difference) {
        this.difference = difference;
    }
}
