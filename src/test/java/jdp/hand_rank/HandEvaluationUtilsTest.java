/*
 * Checks that evaluateBestHand picks the best five of the hole and board cards, with boards of
 * three to five cards. It also checks that compareTo on two results is positive for the stronger
 * hand and zero for equal best hands.
 */
package jdp.hand_rank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import jdp.hand_rank.HandRankService.HandEvaluationResult;

class HandEvaluationUtilsTest {

    private static HandEvaluationResult eval(String hand, String board) {
        // Cards are separated by spaces; the third argument is always an empty list here.
        return HandEvaluationUtils.evaluateBestHand(List.of(hand.split(" ")), List.of(board.split(" ")), List.of());
    }

    @Test
    void ranksTheBestFiveOfSevenCards() {
        assertEquals(HandRank.HIGH_CARD, eval("Ah 9d", "Kc 7s 4h 3d 2c").getRank());
        assertEquals(HandRank.ONE_PAIR, eval("Ah 9d", "Ac 7s 4h").getRank());
        assertEquals(HandRank.TWO_PAIR, eval("Ah 7d", "Ac 7s 4h 4d 2c").getRank());
        assertEquals(HandRank.THREE_OF_A_KIND, eval("7h 7d", "Ac 7s 4h").getRank());
        assertEquals(HandRank.STRAIGHT, eval("5h 6d", "7c 8s 9h Kd 2c").getRank());
        assertEquals(HandRank.FLUSH, eval("Ah 2h", "7h 8h 9d Kh 3c").getRank());
        assertEquals(HandRank.FULL_HOUSE, eval("7h 7d", "7c Ks Kh").getRank());
        // Two sets, sevens and kings, still make a full house.
        assertEquals(HandRank.FULL_HOUSE, eval("7h 7d", "7c Ks Kh Kd 2c").getRank());
        assertEquals(HandRank.FOUR_OF_A_KIND, eval("7h 7d", "7c 7s Kh").getRank());
        // A wheel in hearts is a straight flush, above the paired board.
        assertEquals(HandRank.STRAIGHT_FLUSH, eval("Ah 2h", "3h 4h 5h Kd Kc").getRank());
    }

    @Test
    void breaksTies() {
        // The wheel is the lowest straight.
        assertEquals(HandRank.STRAIGHT, eval("Ah 2d", "3c 4s 5h Kd Kc").getRank());
        // A5432 loses to 65432, so the ace plays low in the wheel.
        assertTrue(eval("Ah 2d", "3c 4s 5h Kd Jc").compareTo(eval("6h 2d", "3c 4s 5h Kd Jc")) < 0);
        // Kickers: same pair, the second hole card decides; the fifth card still counts.
        assertTrue(eval("Ah Kd", "Ac 9s 7h 4d 2c").compareTo(eval("Ad Qd", "Ac 9s 7h 4d 2c")) > 0);
        // The best fives are A A K Q 8 and A A K Q 4, so only the fifth card differs.
        assertTrue(eval("Ah 8d", "Ac Ks Qh 4d 2c").compareTo(eval("Ad 3d", "Ac Ks Qh 4d 2c")) > 0);
        // A flush beats a straight.
        assertTrue(eval("Ah 2h", "7h 8h 9d Th Jc").compareTo(eval("Qd 6c", "7h 8h 9d Th Jc")) > 0);
        // The board plays: both hands tie.
        assertEquals(0, eval("2h 3d", "Ac Ks Qh Jd Tc").compareTo(eval("4h 5d", "Ac Ks Qh Jd Tc")));
        // Both best fives are four nines with the board ace, so the king adds nothing.
        assertEquals(0, eval("2h 3d", "9c 9s 9h 9d Ac").compareTo(eval("Kh Qd", "9c 9s 9h 9d Ac")));
    }
}
