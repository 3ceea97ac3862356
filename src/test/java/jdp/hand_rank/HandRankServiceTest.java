/*
 * Checks HandRankService against poker results that can be worked out by hand. It covers preflop
 * equity from a simulation, the hand categories a range makes on a flop with and without a dead
 * card, the hero's win rate against a range on a complete board with optional category filters,
 * and the nut hands for a board. Each test builds its own input, so the tests do not depend on one
 * another.
 */
package jdp.hand_rank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HandRankServiceTest {

    /**
     * JUnit 5 makes a new test instance for each test method by default, so every test gets its
     * own service.
     */
    private final HandRankService service = new HandRankService();

    @Test
    void getPlayerWinProbabilitiesSimulatesPreflop() {
        HandRankPayload payload = new HandRankPayload();
        payload.setHeroCards(List.of("Ah", "As"));
        // Villain hands are keyed by position name; the HashMap copy makes the map mutable, which
        // Map.of is not.
        payload.setVillainCards(new HashMap<>(Map.of("BB", List.of("7c", "2d"))));
        // An empty flop selects the preflop case.
        payload.setFlop(List.of());
        // With 20,000 runs, the sampling error of an equity near 88% is about sqrt(0.88 × 0.12 /
        // 20000) ≈ 0.23 points, so the 84 to 91 window leaves many times that for noise.
        payload.setIterations(20_000);

        HandRankResult result = service.getPlayerWinProbabilities(payload);

        assertTrue(result.getHeroWinPercentage() > 84 && result.getHeroWinPercentage() < 91);
        // Villain results are keyed by the hand list's toString form, with brackets and a comma.
        double villain = result.getHandWinPercentage().get("[7c, 2d]");
        assertTrue(villain > 9 && villain < 16);
        assertTrue(result.isHeroRankHighest());
        assertFalse(result.isMoreStrongHands());
    }

    @Test
    void getHandRankCountsReportsTheShareDeadCardsRemove() {
        NutPayload payload = new NutPayload();
        payload.setFlopCards(List.of("Kh", "7c", "2d"));
        // KK, AA and 65s expand to 6, 6 and 4 combos; Kh on the board leaves 3 KK combos, and 65s
        // makes nothing on K-7-2, so it is not counted.
        payload.setRange(RangeGenerator.generateRange("KK, AA, 65s"));
        payload.setDeadCards(List.of("As"));

        NutResult result = service.getHandRankCounts(payload);

        // 3 sets of kings and 6 over pairs; the dead ace leaves 3 over pairs.
        assertEquals(Map.of("THREE_OF_A_KIND", 3, "OVER_PAIR", 6), result.getRangeCounts());
        assertEquals(Map.of("THREE_OF_A_KIND", 3, "OVER_PAIR", 3), result.getDeadCardsRangeCounts());
        // The total counts only combos that got a category: 3 + 6 = 9, then 3 + 3 = 6 once the
        // dead As removes the three AA combos that hold it.
        assertEquals(9, result.getTotalRangeCount());
        assertEquals(6, result.getTotalDeadCardsRangeCount());
        // The difference is the share removed, (9 − 6) / 9 × 100 = 33.33, checked exactly, so the
        // value comes back at two decimals.
        assertEquals(33.33, result.getDifference());
    }

    @Test
    void getHeroWinRateVsRangeKeepsTheListedHands() {
        List<String> board = List.of("Kh", "7c", "2d");
        // Kh on the board leaves 3 KK combos and all 6 QQ combos; aces beat the 6 queens only,
        // giving 6 / 9 = 66.67%.
        List<String> range = RangeGenerator.generateRange("KK, QQ");

        // On a complete board, aces lose to the 3 sets and beat the 6 queens.
        assertEquals(600.0 / 9, service.getHeroWinRateVsRange(List.of("Ah", "Ad"), board, "9s", "3h", range, null), 0.01);
        assertEquals(0, service.getHeroWinRateVsRange(List.of("Ah", "Ad"), board, "9s", "3h", range, List.of("THREE_OF_A_KIND")));
        // No flush can be made on this board, so the FLUSH filter keeps no combo and the rate is 0
        // rather than a division by zero.
        assertEquals(0, service.getHeroWinRateVsRange(List.of("Ah", "Ad"), board, "9s", "3h", range, List.of("FLUSH")));
    }

    @Test
    void getNutsListsTheStrongestHands() {
        // On Ah Kh Qh, JhTh is the only straight flush; the first FLUSH entry is Jh9h, the best
        // flush that is not also a straight flush.
        NutHandHolder nuts = service.getNuts(List.of("Ah", "Kh", "Qh"), null, null);

        assertEquals(List.of("JhTh"), nuts.getHands().get(HandRank.STRAIGHT_FLUSH));
        assertEquals("Jh9h", nuts.getHands().get(HandRank.FLUSH).get(0));
        // The full form lists each hand as a card list, lower card first, while getNuts gives a
        // joined string with the higher card first.
        assertEquals(List.of(List.of("Th", "Jh")),
                service.getNutsFull(List.of("Ah", "Kh", "Qh"), null, null).getHandsFull().get(HandRank.STRAIGHT_FLUSH));
    }

    @Test
    void getAbsoluteNutRank() {
        // Ace-high straight across five suits-mixed cards: no board pair, and no three of one
        // suit, so no hand beats it and the rank is 1; a four-card board gives -1.
        assertEquals(1, service.getAbsoluteNutRank(List.of("Ah", "Kd", "Qc", "Js", "Tc")));
        assertEquals(-1, service.getAbsoluteNutRank(List.of("Ah", "Kd", "Qc", "Js")));
    }
}
