package jdp.hand_rank;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jdp.hand_rank.HandRankService.HandEvaluationResult;

/**
 * Finds the best five-card hand among up to seven cards.
 *
 * <p>The ranks that break ties come highest first, and every hand of one HandRank has the same
 * number of them (missing kickers are 0): straight and straight flush 1 (the top card, 5 for the
 * wheel A-2-3-4-5), four of a kind 2, full house 2, flush 5, three of a kind 3, two pair 3, one
 * pair 4, high card 5.
 */
public class HandEvaluationUtils {

    private static final int ACE = 14;

    /**
     * Cards are the hole cards and the board together; sortedRanks and suitCounts are their ranks
     * and suit counts. The board is already part of cards and is not read separately.
     */
    public static HandEvaluationResult evaluateBestHand(List<String> cards, List<Integer> sortedRanks,
                                                        Map<Character, Long> suitCounts, List<String> board) {
        int[] rankCounts = new int[ACE + 1];
        for (int rank : sortedRanks) {
            rankCounts[rank]++;
        }

        int flushMask = 0;
        for (Map.Entry<Character, Long> entry : suitCounts.entrySet()) {
            if (entry.getValue() >= 5) {
                for (String card : cards) {
                    if (card.charAt(1) == entry.getKey()) {
                        flushMask |= 1 << HandRankUtils.rankValue(card.charAt(0));
                    }
                }
            }
        }
        return evaluate(rankCounts, flushMask);
    }

    public static HandEvaluationResult evaluateBestHand(List<String> hand, List<String> flop, List<String> turnAndRiver) {
        List<String> board = new ArrayList<>(flop);
        board.addAll(turnAndRiver);
        List<String> cards = new ArrayList<>(hand);
        cards.addAll(board);
        Map<Character, Long> suitCounts = cards.stream()
                .collect(Collectors.groupingBy(card -> card.charAt(1), Collectors.counting()));
        return evaluateBestHand(cards, HandRankUtils.getSortedRanks(cards), suitCounts, board);
    }

    /**
     * rankCounts holds how many cards of each rank (index 2..14) there are; flushMask has bit r set
     * for every rank r of the suit with five or more cards, or is 0 when there is no flush.
     */
    static HandEvaluationResult evaluate(int[] rankCounts, int flushMask) {
        if (flushMask != 0) {
            int straightFlushHigh = straightHigh(flushMask);
            if (straightFlushHigh > 0) {
                return new HandEvaluationResult(HandRank.STRAIGHT_FLUSH, List.of(straightFlushHigh));
            }
        }

        List<Integer> quads = new ArrayList<>();
        List<Integer> trips = new ArrayList<>();
        List<Integer> pairs = new ArrayList<>();
        int rankMask = 0;
        for (int rank = ACE; rank >= 2; rank--) {
            if (rankCounts[rank] >= 4) {
                quads.add(rank);
            } else if (rankCounts[rank] == 3) {
                trips.add(rank);
            } else if (rankCounts[rank] == 2) {
                pairs.add(rank);
            }
            if (rankCounts[rank] > 0) {
                rankMask |= 1 << rank;
            }
        }

        if (!quads.isEmpty()) {
            return new HandEvaluationResult(HandRank.FOUR_OF_A_KIND, withKickers(rankCounts, 2, quads.get(0)));
        }
        if (!trips.isEmpty() && (trips.size() > 1 || !pairs.isEmpty())) {
            int pair = trips.size() > 1 ? trips.get(1) : 0;
            if (!pairs.isEmpty()) {
                pair = Math.max(pair, pairs.get(0));
            }
            return new HandEvaluationResult(HandRank.FULL_HOUSE, List.of(trips.get(0), pair));
        }
        if (flushMask != 0) {
            List<Integer> flushRanks = new ArrayList<>();
            for (int rank = ACE; rank >= 2 && flushRanks.size() < 5; rank--) {
                if ((flushMask & (1 << rank)) != 0) {
                    flushRanks.add(rank);
                }
            }
            return new HandEvaluationResult(HandRank.FLUSH, flushRanks);
        }
        int straight = straightHigh(rankMask);
        if (straight > 0) {
            return new HandEvaluationResult(HandRank.STRAIGHT, List.of(straight));
        }
        if (!trips.isEmpty()) {
            return new HandEvaluationResult(HandRank.THREE_OF_A_KIND, withKickers(rankCounts, 3, trips.get(0)));
        }
        if (pairs.size() > 1) {
            return new HandEvaluationResult(HandRank.TWO_PAIR, withKickers(rankCounts, 3, pairs.get(0), pairs.get(1)));
        }
        if (pairs.size() == 1) {
            return new HandEvaluationResult(HandRank.ONE_PAIR, withKickers(rankCounts, 4, pairs.get(0)));
        }
        return new HandEvaluationResult(HandRank.HIGH_CARD, withKickers(rankCounts, 5));
    }

    /**
     * The top card of the highest straight in a mask of ranks (bit r for rank r), or 0. The ace
     * also counts as 1, so the wheel gives 5.
     */
    static int straightHigh(int rankMask) {
        int mask = rankMask;
        if ((mask & (1 << ACE)) != 0) {
            mask |= 1 << 1;
        }
        for (int high = ACE; high >= 5; high--) {
            int window = 0b11111 << (high - 4);
            if ((mask & window) == window) {
                return high;
            }
        }
        return 0;
    }

    /**
     * The given ranks followed by the highest other ranks present, padded with 0 to size.
     */
    private static List<Integer> withKickers(int[] rankCounts, int size, Integer... made) {
        List<Integer> highCards = new ArrayList<>(List.of(made));
        for (int rank = ACE; rank >= 2 && highCards.size() < size; rank--) {
            if (rankCounts[rank] > 0 && !highCards.contains(rank)) {
                highCards.add(rank);
            }
        }
        while (highCards.size() < size) {
            highCards.add(0);
        }
        return highCards;
    }
}
