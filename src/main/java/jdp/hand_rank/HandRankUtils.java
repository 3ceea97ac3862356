package jdp.hand_rank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import jdp.hand_rank.HandRankService.HandEvaluationResult;

/**
 * Card, board and range helpers of HandRankService. Cards are a rank character of "23456789TJQKA"
 * followed by a suit character of "hdcs", e.g. "Ah" or "Td"; combos are "card;card".
 */
public class HandRankUtils {

    private static final String RANKS = "23456789TJQKA";
    private static final String SUITS = "hdcs";

    private static final List<String> STRONG_MADE_HANDS = List.of(HandRank.FLUSH.toString(),
            HandRank.FULL_HOUSE.toString(), HandRank.FOUR_OF_A_KIND.toString(), HandRank.STRAIGHT_FLUSH.toString());

    public static List<String> createDeck() {
        List<String> deck = new ArrayList<>();
        for (char rank : RANKS.toCharArray()) {
            for (char suit : SUITS.toCharArray()) {
                deck.add("" + rank + suit);
            }
        }
        return deck;
    }

    /**
     * 2 for a deuce up to 14 for an ace.
     */
    static int rankValue(char rank) {
        return RANKS.indexOf(rank) + 2;
    }

    /**
     * The ranks of the cards, 2..14, highest first.
     */
    public static List<Integer> getSortedRanks(List<String> cards) {
        return cards.stream()
                .map(card -> rankValue(card.charAt(0)))
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
    }

    /**
     * The five ranks of the highest straight, highest first, or an empty list. The wheel is
     * [5, 4, 3, 2, 14].
     */
    public static List<Integer> checkStraight(List<Integer> sortedRanks) {
        int high = HandEvaluationUtils.straightHigh(rankMask(sortedRanks));
        List<Integer> straight = new ArrayList<>();
        if (high == 0) {
            return straight;
        }
        for (int rank = high; rank > high - 5; rank--) {
            straight.add(rank == 1 ? 14 : rank);
        }
        return straight;
    }

    /**
     * The ranks that appear exactly count times, highest first.
     */
    public static List<Integer> getRanksByCount(Map<Integer, Long> rankCounts, int count) {
        return rankCounts.entrySet().stream()
                .filter(entry -> entry.getValue() == count)
                .map(Map.Entry::getKey)
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
    }

    public static boolean boardHasPair(List<String> board) {
        return board.stream().map(card -> card.charAt(0)).distinct().count() < board.size();
    }

    /**
     * The label of a combo on a board, in the words of the hand strength lists, or null when the
     * hole cards make none of them: a pair below the top board card, high card, or a hand the board
     * makes alone. On a paired board a two pair is labelled by the pair the hole cards make:
     * TWO_PAIR_OVER_PAIR, TWO_PAIR_TOP_PAIR, or TWO_PAIR when both hole cards pair the board.
     */
    public static String determineRank(List<String> hand, List<String> board, HandRank handRank, boolean boardHasPair) {
        int hole1 = rankValue(hand.get(0).charAt(0));
        int hole2 = rankValue(hand.get(1).charAt(0));
        int topBoardRank = board.isEmpty() ? 0 : getSortedRanks(board).get(0);
        List<String> cards = new ArrayList<>(hand);
        cards.addAll(board);
        Map<Integer, Long> rankCounts = getSortedRanks(cards).stream()
                .collect(Collectors.groupingBy(rank -> rank, Collectors.counting()));

        switch (handRank) {
            case ONE_PAIR:
                return pairLabel(hole1, hole2, topBoardRank);
            case TWO_PAIR:
                List<Integer> pairs = getRanksByCount(rankCounts, 2);
                if (hole1 != hole2 && pairs.size() >= 2 && pairs.subList(0, 2).containsAll(List.of(hole1, hole2))) {
                    return "TWO_PAIR";
                }
                String pair = pairLabel(hole1, hole2, topBoardRank);
                return boardHasPair && pair != null ? "TWO_PAIR_" + pair : null;
            case THREE_OF_A_KIND:
                List<Integer> trips = getRanksByCount(rankCounts, 3);
                return trips.contains(hole1) || trips.contains(hole2) ? handRank.toString() : null;
            case FOUR_OF_A_KIND:
                List<Integer> quads = getRanksByCount(rankCounts, 4);
                return quads.contains(hole1) || quads.contains(hole2) ? handRank.toString() : null;
            case STRAIGHT:
            case FLUSH:
            case FULL_HOUSE:
            case STRAIGHT_FLUSH:
                // These hands have no kickers, so beating the board's own hand means a hole card plays.
                HandEvaluationResult best = HandEvaluationUtils.evaluateBestHand(hand, board, List.of());
                HandEvaluationResult boardOnly = HandEvaluationUtils.evaluateBestHand(List.of(), board, List.of());
                return best.compareTo(boardOnly) > 0 ? handRank.toString() : null;
            default:
                return null;
        }
    }

    private static String pairLabel(int hole1, int hole2, int topBoardRank) {
        if (hole1 == hole2) {
            return hole1 > topBoardRank ? "OVER_PAIR" : null;
        }
        return hole1 == topBoardRank || hole2 == topBoardRank ? "TOP_PAIR" : null;
    }

    /**
     * True when the board cards and the given hole cards hold exactly four cards of the hole
     * cards' suit, every given hole card being of that suit.
     */
    public static boolean evaluateFlushDraws(List<String> boardCards, List<String> holeCards) {
        char suit = holeCards.get(0).charAt(1);
        if (holeCards.stream().anyMatch(card -> card.charAt(1) != suit)) {
            return false;
        }
        long boardSuited = boardCards.stream().filter(card -> card.charAt(1) == suit).count();
        return boardSuited + holeCards.size() == 4;
    }

    /**
     * Exactly one missing rank would make a straight (an inside or one-ended draw).
     */
    public static boolean isGutshot(List<Integer> sortedRanks) {
        return straightCompletions(sortedRanks) == 1;
    }

    /**
     * Two or more missing ranks would make a straight (open-ended or double gutshot).
     */
    public static boolean isOpenEnded(List<Integer> sortedRanks) {
        return straightCompletions(sortedRanks) >= 2;
    }

    /**
     * How many ranks not yet held would each complete a straight; 0 when a straight is made.
     */
    private static int straightCompletions(List<Integer> sortedRanks) {
        int mask = rankMask(sortedRanks);
        if (HandEvaluationUtils.straightHigh(mask) > 0) {
            return 0;
        }
        int completions = 0;
        for (int rank = 2; rank <= 14; rank++) {
            if ((mask & (1 << rank)) == 0 && HandEvaluationUtils.straightHigh(mask | (1 << rank)) > 0) {
                completions++;
            }
        }
        return completions;
    }

    private static int rankMask(List<Integer> ranks) {
        int mask = 0;
        for (int rank : ranks) {
            mask |= 1 << rank;
        }
        return mask;
    }

    /**
     * Counts the combos of the range per label: the made-hand label when it is in handStrengths,
     * otherwise the first listed draw the combo has (checked as getHeroWinRateVsRange checks them).
     * Each combo counts once; the total is stored in nutResult as the range total, or as the
     * dead-cards total when deadCards is true.
     */
    public static Map<String, Integer> evaluateHands(List<String> range, List<String> board, NutResult nutResult,
                                                     boolean deadCards, boolean boardHasPair, List<String> handStrengths) {
        Map<String, Integer> counts = new HashMap<>();
        int total = 0;
        for (String combo : range) {
            String label = getLabel(List.of(combo.split(";")), board, boardHasPair, handStrengths);
            if (label != null) {
                counts.merge(label, 1, Integer::sum);
                total++;
            }
        }
        if (deadCards) {
            nutResult.setTotalDeadCardsRangeCount(total);
        } else {
            nutResult.setTotalRangeCount(total);
        }
        return counts;
    }

    private static String getLabel(List<String> hand, List<String> board, boolean boardHasPair, List<String> handStrengths) {
        List<String> cards = new ArrayList<>(hand);
        cards.addAll(board);
        List<Integer> sortedRanks = getSortedRanks(cards);
        Map<Character, Long> suitCounts = cards.stream()
                .collect(Collectors.groupingBy(card -> card.charAt(1), Collectors.counting()));
        HandRank handRank = HandEvaluationUtils.evaluateBestHand(cards, sortedRanks, suitCounts, board).getRank();
        String rank = determineRank(hand, board, handRank, boardHasPair);

        if (rank != null && handStrengths.contains(rank)) {
            return rank;
        }
        if (rank != null && STRONG_MADE_HANDS.contains(rank)) {
            return null;
        }
        if (handStrengths.contains("FLUSH_DRAW_ONE_CARD")
                && (evaluateFlushDraws(board, List.of(hand.get(0))) || evaluateFlushDraws(board, List.of(hand.get(1))))) {
            return "FLUSH_DRAW_ONE_CARD";
        }
        if (handStrengths.contains("FLUSH_DRAW_TWO_CARD") && evaluateFlushDraws(board, hand)) {
            return "FLUSH_DRAW_TWO_CARD";
        }
        if (!HandRank.STRAIGHT.toString().equals(rank)) {
            if (handStrengths.contains("GUTSHOT") && isGutshot(sortedRanks)) {
                return "GUTSHOT";
            }
            if (handStrengths.contains("STRAIGHT_DRAW") && isOpenEnded(sortedRanks)) {
                return "STRAIGHT_DRAW";
            }
        }
        return null;
    }

    /**
     * The texture code that prefixes the keys of nut_hand_strength.txt, first that applies:
     * PAIRED_ (two cards share a rank), FLUSH_ (three or more cards of one suit), STRAIGHT_ (three
     * different ranks within five consecutive ranks, the ace also low), DRY_ (none of these).
     */
    public static String getBoardNutCode(List<String> flop, String turn, String river) {
        List<String> board = new ArrayList<>(flop);
        if (turn != null && !turn.isBlank()) {
            board.add(turn);
        }
        if (river != null && !river.isBlank()) {
            board.add(river);
        }

        if (boardHasPair(board)) {
            return "PAIRED_";
        }
        Map<Character, Long> suitCounts = board.stream()
                .collect(Collectors.groupingBy(card -> card.charAt(1), Collectors.counting()));
        if (suitCounts.values().stream().anyMatch(count -> count >= 3)) {
            return "FLUSH_";
        }
        int mask = rankMask(getSortedRanks(board));
        if ((mask & (1 << 14)) != 0) {
            mask |= 1 << 1;
        }
        for (int low = 1; low <= 10; low++) {
            if (Integer.bitCount(mask & (0b11111 << low)) >= 3) {
                return "STRAIGHT_";
            }
        }
        return "DRY_";
    }

    /**
     * The hole cards as text, higher rank first, e.g. "JhTh".
     */
    public static String formatHand(HandEvaluationResult hand) {
        if (Objects.isNull(hand.getHoleCards())) {
            return "";
        }
        return hand.getHoleCards().stream()
                .sorted(Comparator.comparing((String card) -> rankValue(card.charAt(0))).reversed())
                .collect(Collectors.joining());
    }
}
