package jdp.StrategyManagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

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

    private static Action action(String nodeId, boolean selected) {
        Action action = new Action(nodeId);
        action.setProbability(50.0);
        action.random_selected = selected;
        return action;
    }

    @Test
    void withoutDetailsOrPreflopTheServersActionsStay() {
        JdpStrategy strategy = new JdpStrategy();
        List<Action> actions = List.of(action("r:0:c", true));
        assertSame(actions, strategy.applyTeamPlayStrategy(null, actions));
        assertSame(actions, strategy.applyTeamPlayStrategy(headsUp("Ah", "Kd"), actions));
        assertTrue(strategy.applyJdpStrategy(null).isEmpty());
    }

    @Test
    void postFlopTheTeamPlayRulesCallWithTheTopNutsOnTheRiver() {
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
    void afterAServerErrorTheFirstMatchingRaiseStrategyIsPlayed() {
        JdpStrategy strategy = new JdpStrategy();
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
