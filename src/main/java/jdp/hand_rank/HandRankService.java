/*
 * Answers poker questions about a hero hand, villain hands, hand ranges and a board of flop, turn
 * and river cards. Win odds come from HandSimulationUtils simulations, whose result map is keyed
 * by each hand's List.toString() plus a "tie" entry. Range counts and range filtering rank each
 * two-card combo against the board through HandRankUtils and HandEvaluationUtils. Nut lists score
 * every two-card combo from FULL_DECK that does not touch the board and keep the best 2000. Combos
 * are strings of two cards joined by ";", so a combo shares a card with the board when its string
 * contains that card.
 */
package jdp.hand_rank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;

public class HandRankService extends AbstractHandRankService {

  /**
   * Source of every two-card combo for the full-range and nut searches; cards are strings whose
   * second character is read as the suit.
   */
  private static final List<String> FULL_DECK = HandRankUtils.createDeck();

  /**
   * Card rank character to numeric value, with T=10 through A=14.
   */
  private static final Map<String, Integer> rankValueMap = new HashMap<>();

  static {
    rankValueMap.put("2", 2);
    rankValueMap.put("3", 3);
    rankValueMap.put("4", 4);
    rankValueMap.put("5", 5);
    rankValueMap.put("6", 6);
    rankValueMap.put("7", 7);
    rankValueMap.put("8", 8);
    rankValueMap.put("9", 9);
    rankValueMap.put("T", 10);
    rankValueMap.put("J", 11);
    rankValueMap.put("Q", 12);
    rankValueMap.put("K", 13);
    rankValueMap.put("A", 14);
  }

  /**
   * Hand-strength labels used by getHandRankCounts when the payload gives none or an empty list.
   */
  private static final List<String> DEFAULT_HAND_STRENGHT = Arrays.asList("TOP_PAIR", "OVER_PAIR", "TWO_PAIR", "TWO_PAIR_OVER_PAIR", "TWO_PAIR_TOP_PAIR", "THREE_OF_A_KIND", "STRAIGHT", "FLUSH", "FULL_HOUSE","FOUR_OF_A_KIND", "STRAIGHT_FLUSH");

  public HandRankResult getPlayerWinProbabilities(HandRankPayload handRankPayload) {

    // The pre-check runs only when there are more than two villains. It looks for a villain whose
    // set of ranks is contained in the hero's set, for example hero [Ah, Kd] and villain [As, Kc].
    if (!handRankPayload.getHeroCards().isEmpty() && handRankPayload.getVillainCards() != null && handRankPayload.getVillainCards().size() > 2) {
      Set<String> heroCardRanksSet = handRankPayload.getHeroCards().stream()
          .map(card -> card.substring(0, 1))
          .collect(Collectors.toSet());

      Iterator<Map.Entry<String, List<String>>> iterator = handRankPayload.getVillainCards().entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, List<String>> entry = iterator.next();
        if (!entry.getValue().isEmpty()) {
          Set<String> villainCardRanksSet = entry.getValue().stream()
              .map(card -> card.substring(0, 1))
              .collect(Collectors.toSet());

          // Each such villain is simulated heads-up against the hero for 2000 iterations. If the
          // hero does at least as well, that villain is dropped, which changes the caller's
          // villain map in place. Otherwise the whole request returns all zeros, with an empty
          // per-hand map and no elapsed time set.
          if (heroCardRanksSet.containsAll(villainCardRanksSet)) {
            HandRankPayload sameCardCheck = new HandRankPayload();

            sameCardCheck.setHeroCards(handRankPayload.getHeroCards());
            sameCardCheck.setFlop(handRankPayload.getFlop());
            sameCardCheck.setTurn(handRankPayload.getTurn());
            sameCardCheck.setRiver(handRankPayload.getRiver());
            sameCardCheck.setIterations(2_000);
            sameCardCheck.setVillainCards(Map.of(entry.getKey(), entry.getValue()));

            Map<String, Double> sameCardCheckResult = HandSimulationUtils.simulateHandProbabilities(sameCardCheck);

            double hero = sameCardCheckResult.getOrDefault(handRankPayload.getHeroCards().toString(), 0d);
            double villain = sameCardCheckResult.getOrDefault(entry.getValue().toString(), 0d);

            if (hero >= villain) {
              // Removing through the iterator avoids a ConcurrentModificationException and needs a
              // mutable map.
              iterator.remove();
            } else {
              HandRankResult handRankResult = new HandRankResult();
              handRankResult.setHeroWinPercentage(0);
              handRankResult.setTie(0);
              handRankResult.setHandWinPercentage(new HashMap<>());
              return handRankResult;
            }
          }
        }

      }
    }

    long start = System.currentTimeMillis();

    // The full simulation covers the villains left after the pre-check.
    Map<String, Double> map = HandSimulationUtils.simulateHandProbabilities(handRankPayload);

    HandRankResult handRankResult = new HandRankResult();
    handRankResult.setHeroWinPercentage(map.get(handRankPayload.getHeroCards().toString()));

    // Removing the hero and "tie" entries leaves only the villains' win figures for the per-hand
    // map.
    map.remove(handRankPayload.getHeroCards().toString());

    handRankResult.setTie(map.get("tie"));

    map.remove("tie");

    handRankResult.setHandWinPercentage(map);



    handRankResult.setSecondsElapsed((System.currentTimeMillis() - start) / 1_000.0);


    return handRankResult;
  }

  @Override
  public NutResult getHandRankCounts(NutPayload nutPayload) {
    // Range counts are always computed on the full range. Dead-card counts are added only when
    // dead cards are given.
    List<String> handStrengths = (Objects.nonNull(nutPayload.getHandStrengths()) && !nutPayload.getHandStrengths().isEmpty()) ? nutPayload.getHandStrengths() : DEFAULT_HAND_STRENGHT;

    List<String> board = new ArrayList<>(nutPayload.getFlopCards());

    if (nutPayload.getTurnCard() != null && !nutPayload.getTurnCard().isBlank()) {
      board.add(nutPayload.getTurnCard());
    }
    if (nutPayload.getRiverCard() != null && !nutPayload.getRiverCard().isBlank()) {
      board.add(nutPayload.getRiverCard());
    }

    NutResult nutResult = new NutResult();
    List<String> range;

    // A null range means every combo from the full deck. Either way, combos that share a card with
    // the board are dropped.
    if (Objects.isNull(nutPayload.getRange())) {
      range = getFullDeckRange().stream()
          .filter(p -> board.stream().noneMatch(p::contains))
          .collect(Collectors.toList());
    } else {
      range = nutPayload.getRange().stream()
          .filter(p -> board.stream().noneMatch(p::contains))
          .collect(Collectors.toList());
    }

    boolean boardHasPair = HandRankUtils.boardHasPair(board);

    nutResult.setRangeCounts(HandRankUtils.evaluateHands(range, board, nutResult, false, boardHasPair, handStrengths));

    if (nutPayload.getDeadCards() != null && !nutPayload.getDeadCards().isEmpty()) {
      // Dead cards are removed after the first evaluation, so the first count includes them and
      // the second does not.
      range.removeIf(p -> nutPayload.getDeadCards().stream().anyMatch(p::contains));

      nutResult.setDeadCardsRangeCounts(HandRankUtils.evaluateHands(range, board, nutResult, true, boardHasPair, handStrengths));

      if (nutResult.getTotalRangeCount() > 0) {
        // This is the percentage of the range removed by dead cards. For example, a total of 200
        // and a dead-card total of 150 give 25.00. The total-greater-than-zero guard prevents
        // division by zero.
        double difference =
            (nutResult.getTotalRangeCount() - nutResult.getTotalDeadCardsRangeCount()) * 100.0
                / nutResult.getTotalRangeCount();
        nutResult.setDifference(
            BigDecimal.valueOf(difference).setScale(2, RoundingMode.HALF_UP).doubleValue());

      }
    }
    return nutResult;
  }

  /**
   * Because j starts at i + 1, each unordered pair appears once, in deck order, as "card;card". A
   * 52-card deck gives 1326 combos.
   */
  private List<String> getFullDeckRange() {
    List<String> range = new ArrayList<>();

    for (int i = 0; i < FULL_DECK.size(); i++) {
      for (int j = i + 1; j < FULL_DECK.size(); j++) {
        range.add(FULL_DECK.get(i) + ";" + FULL_DECK.get(j));
      }
    }

    return range;
  }

  /**
   * Returns the hero's average equity, win plus half of tie, over the villain combos that pass the
   * filter. Each combo is simulated separately with 50 iterations and weighted equally. The method
   * returns 0 when no combo passes.
   */
  public double getHeroWinRateVsRange(List<String> heroCards, List<String> flopCards, String turnCard, String riverCard, List<String> ranges, List<String> handStrengths) {
    // With no hand strengths, every combo left after the board and hero-card filter is used
    // without evaluation.
    boolean useFull = false;
    if (Objects.isNull(handStrengths) || handStrengths.isEmpty()) {
      useFull = true;
    }
    List<String> board = new ArrayList<>(flopCards);
    if (turnCard != null && !turnCard.isBlank()) {
      board.add(turnCard);
    }
    if (riverCard != null && !riverCard.isBlank()) {
      board.add(riverCard);
    }
    boolean boardHasPair = HandRankUtils.boardHasPair(board);

    List<String> range;

    if (Objects.isNull(ranges) || ranges.isEmpty()) {
      range = getFullDeckRange().stream()
          .filter(p -> board.stream().noneMatch(p::contains))
          .collect(Collectors.toList());
    } else {
      range = ranges.stream()
          .filter(p -> board.stream().noneMatch(p::contains))
          .collect(Collectors.toList());

    }

    // Combos holding either hero card are removed so the hero and the villain never share a card.
    range = range.stream()
        .filter(p -> heroCards.stream().noneMatch(p::contains))
        .collect(Collectors.toList());

    Map<String, List<String>> handsInRange = new HashMap<>();

    if (!useFull) {
      for (String rangeHand : range) {
        List<String> hand = List.of(rangeHand.split(";"));
        List<String> combinedCards = new ArrayList<>(hand);
        combinedCards.addAll(board);
        List<Integer> sortedRanks = HandRankUtils.getSortedRanks(combinedCards);
        Map<Character, Long> suitCounts = combinedCards.stream()
            .collect(Collectors.groupingBy(card -> card.charAt(1), Collectors.counting()));

        HandEvaluationResult currentHand =
            HandEvaluationUtils.evaluateBestHand(combinedCards, sortedRanks, suitCounts, board);

        String rank = HandRankUtils.determineRank(hand, board, currentHand.getRank(), boardHasPair);


        boolean found = false;

        // A combo qualifies when its made-hand label is one of the requested strengths. It can
        // also qualify through a requested draw.
        if (Objects.nonNull(rank) && handStrengths.contains(rank)) {
          found = true;
        }

        // Draws are checked only when there is no label or the label is below flush, full house,
        // quads and straight flush.
        if (Objects.isNull(rank) ||
            !List.of(HandRank.FLUSH.toString(), HandRank.FULL_HOUSE.toString(),
                HandRank.FOUR_OF_A_KIND.toString(), HandRank.STRAIGHT_FLUSH.toString())
                .contains(rank)) {

          // This strips the hole cards, leaving only the board in combinedCards. The flush-draw
          // checks then get the board and the hole cards separately.
          combinedCards.removeIf(hand::contains);

          // A one-card flush draw is tried with each hole card alone; the two-card variant gets
          // both hole cards.
          if (handStrengths.contains("FLUSH_DRAW_ONE_CARD") && (HandRankUtils.evaluateFlushDraws(combinedCards, List.of(hand.get(0)))
              || HandRankUtils.evaluateFlushDraws(combinedCards, List.of(hand.get(1))))) {
            found = true;
          } else if (handStrengths.contains("FLUSH_DRAW_TWO_CARD") && HandRankUtils.evaluateFlushDraws(combinedCards, hand)) {
            found = true;
          }

          // Gutshot and open-ended checks use sortedRanks, which was computed before the hole
          // cards were stripped. They are skipped once the combo already makes a straight.
          if (!HandRank.STRAIGHT.toString().equals(rank)) {
            if (handStrengths.contains("GUTSHOT") && HandRankUtils.isGutshot(sortedRanks)) {
              found = true;
            }
            if (handStrengths.contains("STRAIGHT_DRAW") && HandRankUtils.isOpenEnded(sortedRanks)) {
              found = true;
            }
          }
        }

        if (!found) {
          continue;
        }

        handsInRange.put(hand.toString(), hand);
      }
    } else {
      // Keys differ between the two paths: "As;Kd" here, and "[As, Kd]" from List.toString() in
      // the filtered path.
      range.forEach(p -> handsInRange.put(p, List.of(p.split(";"))));
    }

    // The payload is reused for every villain combo; only the villain map changes on each pass.
    HandRankPayload handRankPayload = new HandRankPayload();
    handRankPayload.setIterations(50);
    handRankPayload.setHeroCards(heroCards);
    handRankPayload.setFlop(flopCards);
    handRankPayload.setTurn(turnCard);
    handRankPayload.setRiver(riverCard);

    if (handsInRange.isEmpty()) {
      return 0;
    }

    double winPrc = 0;
    for (Map.Entry<String, List<String>> entry : handsInRange.entrySet()) {
      handRankPayload.setVillainCards(Map.of(entry.getKey(), entry.getValue()));
      Map<String, Double> map  = HandSimulationUtils.simulateHandProbabilities(handRankPayload);

      // For example, a win of 0.40 and a tie of 0.20 add 0.50 for that combo.
      winPrc += map.get(heroCards.toString()) + map.get("tie") / 2;
    }

    return winPrc / handsInRange.size();
  }

  /**
   * Orders evaluated hands by HandRank declaration order, then by highCards compared position by
   * position. The loop follows this object's highCards length, so the other list needs at least
   * that many entries.
   */
  public static class HandEvaluationResult implements Comparable<HandEvaluationResult> {
    private final HandRank rank;
    private final List<Integer> highCards;
    /**
     * Mutable so that the nut searches can attach the hole cards after evaluation.
     */
    private List<String> holeCards;

    public HandEvaluationResult(HandRank rank, List<Integer> highCards) {
      this.rank = rank;
      this.highCards = highCards;
    }

    public void setHoleCards(List<String> holeCards) {
      this.holeCards = holeCards;
    }


    public List<String> getHoleCards() {
      return holeCards;
    }

    public HandRank getRank() {
      return rank;
    }

    @Override
    public int compareTo(HandEvaluationResult other) {
      int rankComparison = this.rank.compareTo(other.rank);

      if (rankComparison != 0) {
        return rankComparison;
      }

      for (int i = 0; i < this.highCards.size(); i++) {
        int compare = this.highCards.get(i).compareTo(other.highCards.get(i));
        if (compare != 0) {
          return compare;
        }
      }

      return 0;
    }
  }

  public NutHandHolder getNuts(List<String> flopCards, String turnCard, String riverCard) {

    long start = System.currentTimeMillis();
    List<String> board = new ArrayList<>(flopCards);

    if (turnCard != null && !turnCard.isBlank()) {
      board.add(turnCard);
    }
    if (riverCard != null && !riverCard.isBlank()) {
      board.add(riverCard);
    }


    // With natural ordering the queue is a min-heap, so its head is the weakest hand kept. The 5
    // is only the initial capacity, not a limit.
    PriorityQueue<HandEvaluationResult> topHands = new PriorityQueue<>(5);

    for (int i = 0; i < FULL_DECK.size(); i++) {
      for (int j = i + 1; j < FULL_DECK.size(); j++) {
        if (!board.contains(FULL_DECK.get(i)) && !board.contains(FULL_DECK.get(j))) {
          List<String> hand = List.of(FULL_DECK.get(i), FULL_DECK.get(j));
          // The flop is the first three board cards and the rest are turn and river. With fewer
          // than three cards, the flop is the whole board.
          List<String> flop = board.subList(0, Math.min(3, board.size()));
          List<String> turnAndRiver =
              board.size() > 3 ? board.subList(3, board.size()) : Collections.emptyList();

          HandEvaluationResult currentHand =
              HandEvaluationUtils.evaluateBestHand(hand, flop, turnAndRiver);

          currentHand.setHoleCards(hand);

          // Keeps the best 2000 hands: once full, a new hand replaces the head only if it is
          // strictly stronger, so hands equal to the head are not added.
          if (topHands.size() < 2000) {
            topHands.offer(currentHand);
          } else if (currentHand.compareTo(topHands.peek()) > 0) {
            topHands.poll();
            topHands.offer(currentHand);
          }
        }
      }
    }
    NutHandHolder nuts = new NutHandHolder();
    // Polling drains the heap weakest first, so hands reach the holder in ascending strength.
    while (!topHands.isEmpty()) {
      HandEvaluationResult hand = topHands.poll();
      nuts.addHand(hand.getRank(), HandRankUtils.formatHand(hand));
    }
    nuts.setSecondsElapsed((System.currentTimeMillis() - start) / 1_000.0);
    return nuts;
  }

  /**
   * Same search as getNuts, but each kept hand is stored by rank with its raw hole-card list
   * instead of a formatted string.
   */
  public NutHandHolder getNutsFull(List<String> flopCards, String turnCard, String riverCard) {

    long start = System.currentTimeMillis();
    List<String> board = new ArrayList<>(flopCards);

    if (turnCard != null && !turnCard.isBlank()) {
      board.add(turnCard);
    }
    if (riverCard != null && !riverCard.isBlank()) {
      board.add(riverCard);
    }


    PriorityQueue<HandEvaluationResult> topHands = new PriorityQueue<>(5);

    for (int i = 0; i < FULL_DECK.size(); i++) {
      for (int j = i + 1; j < FULL_DECK.size(); j++) {
        if (!board.contains(FULL_DECK.get(i)) && !board.contains(FULL_DECK.get(j))) {
          List<String> hand = List.of(FULL_DECK.get(i), FULL_DECK.get(j));
          List<String> flop = board.subList(0, Math.min(3, board.size()));
          List<String> turnAndRiver =
              board.size() > 3 ? board.subList(3, board.size()) : Collections.emptyList();

          HandEvaluationResult currentHand =
              HandEvaluationUtils.evaluateBestHand(hand, flop, turnAndRiver);

          currentHand.setHoleCards(hand);

          if (topHands.size() < 2000) {
            topHands.offer(currentHand);
          } else if (currentHand.compareTo(topHands.peek()) > 0) {
            topHands.poll();
            topHands.offer(currentHand);
          }
        }
      }
    }
    NutHandHolder nuts = new NutHandHolder();

    while (!topHands.isEmpty()) {
      HandEvaluationResult hand = topHands.poll();
      nuts.addHandFull(hand.getRank(), hand.getHoleCards());
    }
    nuts.setSecondsElapsed((System.currentTimeMillis() - start) / 1_000.0);


    return nuts;
  }

  /**
   * Scores how many ranks of nut exist on a five-card board: 1 is the best, and -1 means the board
   * has five cards but no covered pattern, or the board does not have five cards. Only three
   * patterns are covered: straight flush, ace-high straight, and quads.
   */
  public int getAbsoluteNutRank(List<String> boardCards) {
    if (boardCards.size() != 5) {
      return -1;
    }

    List<Integer> sortedRanks = HandRankUtils.getSortedRanks(boardCards);

    Map<Character, Long> suitCounts = boardCards.stream()
        .collect(Collectors.groupingBy(card -> card.charAt(1), Collectors.counting()));

    Map<Integer, Long> rankCounts = sortedRanks.stream()
        .collect(Collectors.groupingBy(r -> r, Collectors.counting()));

    // With five board cards, a value of 5 means all of them share a suit.
    boolean isFlush = suitCounts.containsValue(5L);

    List<Integer> straightHighCards = HandRankUtils.checkStraight(sortedRanks);

    if (isFlush && !straightHighCards.isEmpty()) {
      // A straight flush whose straight ranks include both ace and king scores 1; any other
      // straight flush scores 2.
      if (straightHighCards.contains(14) && straightHighCards.contains(13)) {
        return 1;
      }
      return 2;
    }

    // For an ace-high straight with no suit appearing more than twice, no flush can be made with
    // two hole cards, so it scores 1.
    if (!straightHighCards.isEmpty() &&
        straightHighCards.contains(14) &&
        straightHighCards.contains(13) &&
        suitCounts.entrySet().stream().noneMatch(p -> p.getValue() > 2)) {
      return 1;
    }

    List<Integer> fourOfAKind = HandRankUtils.getRanksByCount(rankCounts, 4);
    if (!fourOfAKind.isEmpty()) {
      // The highest rank outside the quads sets the score: ace 1, king 2, down to ten 5. Any lower
      // kicker gives -1.
      List<Integer> remainingRanks = sortedRanks.stream()
          .filter(r -> !fourOfAKind.contains(r))
          .distinct()
          .sorted(Collections.reverseOrder())
          .toList();

      if (!remainingRanks.isEmpty()) {
        int highestKicker = remainingRanks.get(0);
        return switch (highestKicker) {
          case 14 -> 1;
          case 13 -> 2;
          case 12 -> 3;
          case 11 -> 4;
          case 10 -> 5;
          default -> -1;

        };
      }
      return -1;
    }

    return -1;
  }
}
