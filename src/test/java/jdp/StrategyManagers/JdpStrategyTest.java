/*
 * Unit tests of JdpStrategy's team play and fallback choices, on hands built directly through
 * RawGameDetails, heads-up with a blind of 1 and stacks of 100. Each test feeds actions whose
 * random_selected flag marks the server's choice. It then checks which action ends up selected,
 * whether the same list comes back, or the comment the strategy leaves.
 */
package jdp.StrategyManagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jdp.jdclient.Action;
import jdp.jdclient.JdpRaiseStrategyHolder;
import jdp.listeners.RAW_Integration.PlayerInfo;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.GameStage;
import jdp.utils.Logger;
import jdp.utils.PlayerActions;

class JdpStrategyTest {

    @BeforeAll
    static void logAsTheProgramDoes() {
        Logger.setApplicationId("test");
    }

    /** The hero on the button against the big blind, blinds posted. */
    private static RawGameDetails headsUp(String card1, String card2) {
        // Seat 1 holds the button, so the hero is BU and the villain BB; after the blinds the pot
        // is 1.5, the highest street total is 1.0 and the stage is still preflop.
        RawGameDetails details = new RawGameDetails();
        details.setTable("t", "h", "1", 1.0);
        details.addPlayer(new PlayerInfo("hero", "1", 100.0));
        details.addPlayer(new PlayerInfo("villain", "2", 100.0));
        details.getPlayer("hero").setCards(card1, card2);
        details.setHero("hero");
        details.processAction("hero", PlayerActions.SMALL_BLIND, 0.5);
        details.processAction("villain", PlayerActions.BIG_BLIND, 1.0);
        return details;
    }

    /** Team play heads-up, facing a bet of 2 on the board, with the friends' folded cards known. */
    private static RawGameDetails teamPlayFacingABet(String card1, String card2, Set<String> knownCards, String... board) {
        // The board takes three or five cards; the villain's bet leaves a pot of 3.5, a street
        // total of 2.0 and one postflop raise.
        RawGameDetails details = headsUp(card1, card2);
        details.setUseTeamPlayStrategy(true);
        details.setKnownCards(knownCards);
        details.nextStreet(GameStage.FLOP, board[0], board[1], board[2]);
        if (board.length > 3) {
            details.nextStreet(GameStage.TURN, board[3]);
            details.nextStreet(GameStage.RIVER, board[4]);
        }
        details.processAction("villain", PlayerActions.BET, 2.0);
        return details;
    }

    private static Action action(String nodeId, boolean selected) {
        // Probability 50 unless a test changes it; random_selected marks the action the server
        // picked.
        Action action = new Action(nodeId);
        action.setProbability(50.0);
        action.random_selected = selected;
        return action;
    }

    @Test
    void withoutDetailsPreflopOrASelectionTheServersActionsStay() {
        JdpStrategy strategy = new JdpStrategy();
        List<Action> actions = List.of(action("r:0:c", true));
        // assertSame demands the very list passed in, not an equal copy, for missing details, a
        // preflop hand and a list with no selected action.
        assertSame(actions, strategy.applyTeamPlayStrategy(null, actions));
        assertSame(actions, strategy.applyTeamPlayStrategy(headsUp("Ah", "Kd"), actions));
        List<Action> noneSelected = List.of(action("r:0:c", false));
        assertSame(noneSelected, strategy.applyTeamPlayStrategy(teamPlayFacingABet("Ah", "Kd", Set.of("Tc"), "2c", "7d", "Ts"), noneSelected));
        assertTrue(strategy.applyJdpStrategy(null).isEmpty());
    }

    @Test
    void postFlopTheTeamPlayRulesCallWithTheTopNutsOnTheRiver() {
        // A broadway straight lies on the board with only two clubs, so the hero's 2h 3d plays the
        // best possible hand. Team play is not switched on and nothing is bet, yet the result must
        // select CALL.
        RawGameDetails details = headsUp("2h", "3d");
        details.nextStreet(GameStage.FLOP, "Ah", "Kd", "Qc");
        details.nextStreet(GameStage.TURN, "Js");
        details.nextStreet(GameStage.RIVER, "Tc");
        JdpStrategy strategy = new JdpStrategy();

        List<Action> result = strategy.applyTeamPlayStrategy(details, new ArrayList<>(List.of(action("r:0:f", true), action("r:0:c", false))));

        assertEquals("CALL", result.stream().filter(Action::getRandom_selected).findFirst().get().action_code);
        assertTrue(strategy.getComment().contains("TOP NUTS"));
    }

    @Test
    void aNutRuleThatFindsNoRaiseKeepsTheSelectedFold() {
        // rule 6.2 on the flop (nut points 26, hand strength 54), rule 6.1 on the river (28, 13)
        for (RawGameDetails details : List.of(teamPlayFacingABet("Ah", "Kd", Set.of("Tc", "Th"), "2c", "7d", "Ts"),
                teamPlayFacingABet("9h", "8h", Set.of("Kd", "Kh", "Tc", "Th"), "2c", "7d", "Ts", "Kc", "5s"))) {
            Action fold = action("r:0:f", true);
            // The fold is selected at 95 and the call sits at 5, and the fold must stay selected;
            // the strategy's comment serves as the failure message.
            fold.setProbability(95.0);
            Action call = action("r:0:c", false);
            call.setProbability(5.0);
            JdpStrategy strategy = new JdpStrategy();

            strategy.applyTeamPlayStrategy(details, new ArrayList<>(List.of(fold, call)));

            assertTrue(fold.random_selected, strategy.getComment());
        }
    }

    @Test
    void afterAServerErrorTheFirstMatchingRaiseStrategyIsPlayed() {
        JdpStrategy strategy = new JdpStrategy();
        // Before JdpRaiseStrategyHolder.init the fallback for aces is a fold; after it, the
        // fallback is one selected RAISE of 30 under the strategy marked 1.0.
        assertEquals("FOLD", strategy.applyJdpStrategy(headsUp("Ah", "As")).get(0).action_code);

        JdpRaiseStrategyHolder.init();
        List<Action> result = strategy.applyJdpStrategy(headsUp("Ah", "As"));

        assertEquals(1, result.size());
        assertEquals("RAISE", result.get(0).action_code);
        assertEquals(30, result.get(0).action_value);
        assertTrue(result.get(0).random_selected);
        assertTrue(strategy.getComment().contains("Strategy: 1.0"), strategy.getComment());
    }
}
