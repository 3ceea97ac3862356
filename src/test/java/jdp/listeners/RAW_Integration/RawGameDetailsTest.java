/*
 * Builds RawGameDetails tables directly to check seat-to-position naming from the button, the
 * order kept for the hero's cards, and the running pot, raise size, raise counts and maximum loss
 * as actions arrive. A street change resets the current raise but keeps the preflop count.
 */
package jdp.listeners.RAW_Integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import jdp.jdclient.Range;
import jdp.utils.GameStage;
import jdp.utils.PlayerActions;

class RawGameDetailsTest {

    /** Players at seats 1 to count with 100 chips each; p1 is the hero. */
    private static RawGameDetails table(int count, String buttonSeat) {
        RawGameDetails details = new RawGameDetails();
        details.setTable("t", "h", buttonSeat, 1.0);
        // Players are added from the highest seat down, so positions must come from seat numbers
        // and not from the order of adding.
        for (int seat = count; seat >= 1; seat--) {
            details.addPlayer(new PlayerInfo("p" + seat, String.valueOf(seat), 100.0));
        }
        details.setHero("p1");
        return details;
    }

    private static List<String> positions(RawGameDetails details) {
        // Each entry joins seat number and position, in the order getActivePlayers returns them.
        return details.getActivePlayers().stream().map(p -> p.getSeatNumber() + p.getPosition()).toList();
    }

    @Test
    void positionsFollowTheSeatsFromTheButton() {
        // Heads-up, the button player is BU and the other is BB, with no SB.
        assertEquals(List.of("1BU", "2BB"), positions(table(2, "1")));
        // Positions wrap past the last seat: with the button at 3, seat 1 is SB and seat 2 is BB.
        assertEquals(List.of("3BU", "1SB", "2BB"), positions(table(3, "3")));
        assertEquals(List.of("5BU", "6SB", "1BB", "2UTG", "3MP", "4CO"), positions(table(6, "5")));
        assertEquals(List.of("1BU", "2SB", "3BB", "4UTG-1", "5UTG", "6MP", "7CO-1", "8CO", "9BU-1"), positions(table(9, "1")));
    }

    @Test
    void heroCardsAreKeptBiggerFirstWithTheSuitsOrderedHeartsDiamondsSpadesClubs() {
        PlayerInfo hero = new PlayerInfo("hero", "1", 100.0);
        // Each pair is already in the kept order, and setCards must leave it unchanged: hearts
        // before diamonds before spades before clubs, and the higher rank first.
        for (String[] cards : new String[][] {{"Kh", "Kd"}, {"Kd", "Ks"}, {"Ks", "Kc"}, {"3c", "2h"}}) {
            hero.setCards(cards[0], cards[1]);
            assertEquals(cards[0] + cards[1], hero.getCard1() + "" + hero.getCard2());
        }
    }

    @Test
    void actionsMoveThePotTheRaiseTheCountsAndTheMaxLoss() {
        RawGameDetails details = table(3, "1");
        details.processAction("p2", PlayerActions.SMALL_BLIND, 0.5);
        details.processAction("p3", PlayerActions.BIG_BLIND, 1.0);
        details.processAction("p1", PlayerActions.RAISE, 3.0);
        details.processAction("p2", PlayerActions.RAISE, 8.5);
        details.processAction("p3", PlayerActions.FOLD, 0.0);
        details.processAction("p1", PlayerActions.CALL, 6.0);

        // Pot: 0.5 + 1 + 3 + 8.5 + 0 + 6 = 19; amounts are what each action adds.
        assertEquals(19.0, details.getPot());
        // p2's total of 0.5 + 8.5 = 9 is the current raise, matched by p1's 3 + 6.
        assertEquals(9.0, details.getCurrentRaise());
        assertEquals(2, details.getPreflopRaiseCount());
        assertEquals(Range.CALL_RAISE, details.getPlayer("p1").getRange());
        // The hero's 100-chip stack less the 9 put in is 91.
        assertEquals(91.0, details.getMaxLoss());
        // p1 at the button and p2 in the small blind remain after p3's fold.
        assertEquals("BUvsSB", details.getSituation());

        details.nextStreet(GameStage.FLOP, "2c", "7d", "Ts");
        assertEquals(0.0, details.getCurrentRaise());
        details.processAction("p2", PlayerActions.BET, 5.0);
        details.processAction("p1", PlayerActions.RAISE, 20.0);
        details.processAction("p2", PlayerActions.CALL, 15.0);

        // Flop pot: 19 + 5 + 20 + 15 = 59; the bet and the raise make 2 post-flop raises.
        assertEquals(59.0, details.getPot());
        assertEquals(20.0, details.getCurrentRaise());
        assertEquals(2, details.getPostFlopRaiseCount());
        assertEquals(2, details.getPreflopRaiseCount());
        // The hero's 20 on the flop takes the maximum loss from 91 to 71.
        assertEquals(71.0, details.getMaxLoss());
    }
}
