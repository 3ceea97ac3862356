/*
 * Expands shorthand starting-hand notation into every concrete two-card combo, written as
 * "rank+suit;rank+suit" in the same combo format used by HandRankService. Input groups are split
 * on exactly ", ". A group containing "+" is widened upward from its base hand, and any other
 * group is expanded as a single hand. In both cases a two-character base counts as a pair of its
 * first rank, and bases ending in "s" or "o" count as suited or offsuit. Groups matching none of
 * these add nothing.
 */
package jdp.hand_rank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RangeGenerator {
    private static final String RANKS = "23456789TJQKA";
    private static final List<String> SUITS = Arrays.asList("h", "d", "c", "s");

    public static List<String> generateRange(String rangeInput) {
        List<String> hands = new ArrayList<>();

        String[] groups = rangeInput.split(", ");

        for (String group : groups) {
            if (group.contains("+")) {
                expandRangeGroup(group, hands);
            } else {
                processSingleHand(group, hands);
            }
        }

        return hands;
    }

    private static void expandRangeGroup(String group, List<String> hands) {
        String base = group.replace("+", "");
        // Pairs widen from the given rank to aces. For example, "TT+" gives TT, JJ, QQ, KK and AA
        // at 6 combos each, 30 in all.
        if (base.length() == 2) {
            expandPairs(base, hands);
        } else if (base.endsWith("s")) {
            expandSuitedRange(base, hands);
        } else if (base.endsWith("o")) {
            expandOffsuitRange(base, hands);
        }
    }

    private static void expandPairs(String pair, List<String> hands) {
        int startRank = RANKS.indexOf(pair.charAt(0));
        for (int r = startRank; r < RANKS.length(); r++) {
            generatePairCombinations(RANKS.charAt(r), hands);
        }
    }

    /**
     * The kicker rises until it reaches one below the high card. For example, "A9s+" covers A9s,
     * ATs, AJs, AQs and AKs, which is 5 × 4 = 20 combos.
     */
    private static void expandSuitedRange(String base, List<String> hands) {
        char highRank = base.charAt(0);
        char lowRankStart = base.charAt(1);
        int startIdx = RANKS.indexOf(lowRankStart);
        int highIdx = RANKS.indexOf(highRank);

        for (int lowIdx = startIdx; lowIdx < highIdx; lowIdx++) {
            generateSuitedCombinations(highRank, RANKS.charAt(lowIdx), hands);
        }
    }

    /**
     * Same kicker walk as the suited case, at 12 combos per hand, so "KTo+" gives KTo, KJo and KQo
     * for 36 combos.
     */
    private static void expandOffsuitRange(String base, List<String> hands) {
        char highRank = base.charAt(0);
        char lowRankStart = base.charAt(1);
        int startIdx = RANKS.indexOf(lowRankStart);
        int highIdx = RANKS.indexOf(highRank);

        for (int lowIdx = startIdx; lowIdx < highIdx; lowIdx++) {
            generateOffsuitCombinations(highRank, RANKS.charAt(lowIdx), hands);
        }
    }

    private static void generateSuitedCombinations(char rank1, char rank2, List<String> hands) {
        for (String suit : SUITS) {
            hands.add(rank1 + suit + ";" + rank2 + suit);
        }
    }

    /**
     * All 16 ordered suit pairs minus the 4 matching ones leave 12 combos.
     */
    private static void generateOffsuitCombinations(char rank1, char rank2, List<String> hands) {
        for (String s1 : SUITS) {
            for (String s2 : SUITS) {
                if (!s1.equals(s2)) { // Ensure different suits
                    hands.add(rank1 + s1 + ";" + rank2 + s2);
                }
            }
        }
    }

    /**
     * Because j starts after i, each unordered suit pair appears once, giving 6 combos.
     */
    private static void generatePairCombinations(char rank, List<String> hands) {
        for (int i = 0; i < SUITS.size(); i++) {
            for (int j = i + 1; j < SUITS.size(); j++) {
                hands.add(rank + SUITS.get(i) + ";" + rank + SUITS.get(j));
            }
        }
    }

    private static void processSingleHand(String hand, List<String> hands) {
        if (hand.length() == 2) {
            generatePairCombinations(hand.charAt(0), hands);
        } else if (hand.endsWith("s")) {
            generateSuitedCombinations(hand.charAt(0), hand.charAt(1), hands);
        } else if (hand.endsWith("o")) {
            generateOffsuitCombinations(hand.charAt(0), hand.charAt(1), hands);
        }
    }
}
