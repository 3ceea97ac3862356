package jdp.hand_rank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The strongest hands of a board grouped by HandRank, strongest rank first. Hands are added
 * weakest first and each is put at the front of its list, so every list also starts with the
 * strongest hand.
 */
public class NutHandHolder {

    private final Map<HandRank, List<String>> hands = new TreeMap<>(Comparator.reverseOrder());
    private final Map<HandRank, List<List<String>>> handsFull = new TreeMap<>(Comparator.reverseOrder());
    private double secondsElapsed;

    public void addHand(HandRank rank, String hand) {
        hands.computeIfAbsent(rank, r -> new ArrayList<>()).add(0, hand);
    }

    public void addHandFull(HandRank rank, List<String> holeCards) {
        handsFull.computeIfAbsent(rank, r -> new ArrayList<>()).add(0, holeCards);
    }

    public Map<HandRank, List<String>> getHands() {
        return hands;
    }

    public Map<HandRank, List<List<String>>> getHandsFull() {
        return handsFull;
    }

    public double getSecondsElapsed() {
        return secondsElapsed;
    }

    public void setSecondsElapsed(double secondsElapsed) {
        this.secondsElapsed = secondsElapsed;
    }
}
