/*
 * Tests the labelling and board-reading helpers in HandRankUtils. Each label comes from the
 * best-hand category plus whether the board is paired, and it names only what the hole cards add:
 * pairs below top pair, ace-high hands and hands the board already makes give null. The draw,
 * straight and board-code helpers are checked on small hand-built cases, including the ace-low
 * straight.
 */
package jdp.hand_rank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HandRankUtilsTest {

    /**
     * Cards must be separated by single spaces; a double space would yield an empty card string.
     */
    private static List<String> cards(String cards) {
        return List.of(cards.split(" "));
    }

    /**
     * Label the way the service does: get the best-hand category with no dead cards, then pass it
     * with the board-pair flag to determineRank.
     */
    private static String label(String hand, String board) {
        HandRank rank = HandEvaluationUtils.evaluateBestHand(cards(hand), cards(board), List.of()).getRank();
        return HandRankUtils.determineRank(cards(hand), cards(board), rank, HandRankUtils.boardHasPair(cards(board)));
    }

    @Test
    void determineRankLabelsWhatTheHoleCardsMake() {
        assertEquals("TOP_PAIR", label("Kd 5c", "Kh 9c 2d"));
        assertEquals("OVER_PAIR", label("Ad Ac", "Kh 9c 2d"));
        // Middle pair (9 on a K-9-2 board) gets no label; only top pair and over pair do.
        assertNull(label("9d 5c", "Kh 9c 2d"));
        // Ace high with no pair gives null.
        assertNull(label("Ad 5c", "Kh 9c 2d"));
        assertEquals("TWO_PAIR", label("Kd 9d", "Kh 9c 2d"));
        // Top pair on a paired board gives the two-pair label with the kind of pair made by the
        // hole cards.
        assertEquals("TWO_PAIR_TOP_PAIR", label("Kd 5c", "Kh 9c 9d"));
        assertEquals("TWO_PAIR_OVER_PAIR", label("Ad Ac", "Kh 9c 9d"));
        // On a paired board, a hand that adds nothing to the board pair gives null.
        assertNull(label("Ad 5c", "Kh 9c 9d"));
        // One hole 9 with the board's two 9s makes trips.
        assertEquals("THREE_OF_A_KIND", label("9h 5c", "Kh 9c 9d"));
        assertEquals("STRAIGHT", label("Jd Tc", "Kh Qc 9d"));
        assertEquals("FLUSH", label("Ah 2h", "Kh 9h 4h"));
        assertEquals("FULL_HOUSE", label("Kd 9s", "Kh 9c 9d"));
        assertEquals("FOUR_OF_A_KIND", label("9h 9s", "Kh 9c 9d"));
        // The board's own straight plays; a higher one counts.
        assertNull(label("2d 2c", "5h 6c 7d 8s 9h"));
        assertEquals("STRAIGHT", label("Td 2c", "5h 6c 7d 8s 9h"));
    }

    @Test
    void findsDraws() {
        // Two board hearts plus two hole hearts make four to a flush; one hole heart makes only
        // three.
        assertTrue(HandRankUtils.evaluateFlushDraws(cards("Kh 9h 2d"), cards("Ah 5h")));
        assertFalse(HandRankUtils.evaluateFlushDraws(cards("Kh 9h 2d"), cards("Ah")));
        // Three hearts on the board are enough with a single hole heart.
        assertTrue(HandRankUtils.evaluateFlushDraws(cards("Kh 9h 2h"), cards("Ah")));
        assertFalse(HandRankUtils.evaluateFlushDraws(cards("Kh 9h 2d"), cards("Ah 5c")));

        // Ranks 8-9-T-J are four in a row with both ends open, so the hand is open-ended and not a
        // gutshot.
        assertTrue(HandRankUtils.isOpenEnded(HandRankUtils.getSortedRanks(cards("8h 9c Td Jd 2c"))));
        assertFalse(HandRankUtils.isGutshot(HandRankUtils.getSortedRanks(cards("8h 9c Td Jd 2c"))));
        // 8-9-J-Q needs the ten in the middle.
        assertTrue(HandRankUtils.isGutshot(HandRankUtils.getSortedRanks(cards("8h 9c Jd Qd 2c"))));
        // With the ace low, A-2-3-4 can be completed only by a 5, so it counts as a gutshot.
        assertTrue(HandRankUtils.isGutshot(HandRankUtils.getSortedRanks(cards("Ah 2c 3d 4d 9c"))));
        // Five in a row is already a straight, not an open-ended draw.
        assertFalse(HandRankUtils.isOpenEnded(HandRankUtils.getSortedRanks(cards("8h 9c Td Jd Qc"))));
    }

    @Test
    void readsStraightsAndBoards() {
        // Ranks come in descending order with the ace as 14; the wheel comes back as 5-4-3-2 with
        // the ace last.
        assertEquals(List.of(5, 4, 3, 2, 14), HandRankUtils.checkStraight(List.of(14, 9, 5, 4, 3, 2)));
        // Six in a row returns the highest five.
        assertEquals(List.of(14, 13, 12, 11, 10), HandRankUtils.checkStraight(List.of(14, 13, 12, 11, 10, 9)));
        assertTrue(HandRankUtils.checkStraight(List.of(14, 13, 12, 11, 9)).isEmpty());

        // The third argument may be null or empty; a paired flop gives PAIRED_ whatever the turn.
        assertEquals("PAIRED_", HandRankUtils.getBoardNutCode(cards("9h 9d 2h"), "2c", null));
        assertEquals("FLUSH_", HandRankUtils.getBoardNutCode(cards("Ah 7h 2c"), "Kh", ""));
        // 9, T and Q fit within one five-rank span, so the board is read as STRAIGHT_.
        assertEquals("STRAIGHT_", HandRankUtils.getBoardNutCode(cards("9h Td 2c"), "Qs", null));
        // A null turn is allowed; A-8-2 in three suits has no pair, flush or straight code.
        assertEquals("DRY_", HandRankUtils.getBoardNutCode(cards("Ah 8d 2c"), null, null));
    }
}
