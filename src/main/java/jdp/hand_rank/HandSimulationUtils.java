package jdp.hand_rank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import jdp.hand_rank.HandRankService.HandEvaluationResult;

/**
 * Monte Carlo simulation of the board cards still to come.
 */
public class HandSimulationUtils {

    private static final List<String> FULL_DECK = HandRankUtils.createDeck();

    /**
     * Deals the missing board cards getIterations() times from the cards nobody holds and returns
     * the percentage (0-100, two decimals) of deals each hand wins alone, keyed by the card list's
     * toString() (hero and every villain), plus "tie" for the deals where the best hand is shared.
     * Turn and river may be null or blank and the flop may be empty (preflop); a complete board is
     * evaluated once. Hands with fewer than two cards take no part and get 0.
     */
    public static Map<String, Double> simulateHandProbabilities(HandRankPayload payload) {
        List<List<String>> hands = new ArrayList<>();
        hands.add(payload.getHeroCards());
        hands.addAll(payload.getVillainCards().values());

        List<String> board = new ArrayList<>();
        if (payload.getFlop() != null) {
            board.addAll(payload.getFlop());
        }
        for (String card : new String[]{payload.getTurn(), payload.getRiver()}) {
            if (card != null && !card.isBlank()) {
                board.add(card);
            }
        }

        Set<String> used = new HashSet<>(board);
        List<int[]> playing = new ArrayList<>();
        List<Integer> playingIndexes = new ArrayList<>();
        for (int i = 0; i < hands.size(); i++) {
            if (hands.get(i) != null && hands.get(i).size() >= 2) {
                playing.add(toCodes(hands.get(i)));
                playingIndexes.add(i);
                used.addAll(hands.get(i));
            }
        }

        int[] deck = toCodes(FULL_DECK.stream().filter(card -> !used.contains(card)).toList());
        int[] boardCodes = toCodes(board);
        int missing = Math.max(0, 5 - board.size());
        int iterations = missing == 0 ? Math.min(1, payload.getIterations()) : payload.getIterations();

        int[] wins = new int[hands.size()];
        int ties = 0;
        Random random = ThreadLocalRandom.current();
        int[] fullBoard = new int[5];
        System.arraycopy(boardCodes, 0, fullBoard, 0, Math.min(5, boardCodes.length));

        for (int iteration = 0; iteration < iterations && !playing.isEmpty(); iteration++) {
            // Partial Fisher-Yates shuffle: the last 'missing' cards of the deck are the new ones.
            for (int k = 0; k < missing; k++) {
                int last = deck.length - 1 - k;
                int pick = random.nextInt(last + 1);
                int swap = deck[pick];
                deck[pick] = deck[last];
                deck[last] = swap;
                fullBoard[boardCodes.length + k] = swap;
            }

            HandEvaluationResult best = null;
            int winner = -1;
            boolean shared = false;
            for (int i = 0; i < playing.size(); i++) {
                HandEvaluationResult result = evaluate(playing.get(i), fullBoard);
                int compare = best == null ? 1 : result.compareTo(best);
                if (compare > 0) {
                    best = result;
                    winner = playingIndexes.get(i);
                    shared = false;
                } else if (compare == 0) {
                    shared = true;
                }
            }
            if (shared) {
                ties++;
            } else {
                wins[winner]++;
            }
        }

        Map<String, Double> percentages = new HashMap<>();
        for (int i = 0; i < hands.size(); i++) {
            percentages.put(String.valueOf(hands.get(i)), percentage(wins[i], iterations));
        }
        percentages.put("tie", percentage(ties, iterations));
        return percentages;
    }

    private static double percentage(int count, int iterations) {
        if (iterations <= 0) {
            return 0;
        }
        return Math.round(count * 10_000.0 / iterations) / 100.0;
    }

    /**
     * A card as rank * 4 + suit index.
     */
    private static int[] toCodes(List<String> cards) {
        int[] codes = new int[cards.size()];
        for (int i = 0; i < codes.length; i++) {
            String card = cards.get(i);
            codes[i] = HandRankUtils.rankValue(card.charAt(0)) * 4 + "hdcs".indexOf(card.charAt(1));
        }
        return codes;
    }

    private static HandEvaluationResult evaluate(int[] hand, int[] board) {
        int[] rankCounts = new int[15];
        int[] suitMasks = new int[4];
        int[] suitCounts = new int[4];
        for (int[] cards : new int[][]{hand, board}) {
            for (int card : cards) {
                rankCounts[card / 4]++;
                suitMasks[card % 4] |= 1 << (card / 4);
                suitCounts[card % 4]++;
            }
        }
        int flushMask = 0;
        for (int suit = 0; suit < 4; suit++) {
            if (suitCounts[suit] >= 5) {
                flushMask = suitMasks[suit];
            }
        }
        return HandEvaluationUtils.evaluate(rankCounts, flushMask);
    }
}
