/*
 * Plays a six-handed hand through the raw listener on port 7002 and checks what is sent to the
 * strategy server and what is returned to the client. The first test needs the server running; the
 * second stops it and expects the local strategy to answer, so the order of the tests matters.
 */
package jdp.listeners.RAW_Integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jdp.ProgramFixture;
import jdp.ProgramFixture.Client;

/**
 * Order annotations keep the server-dependent test first, because the second test stops the
 * server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RawDataListenerTest extends ProgramFixture {

    /** Six players from the button at seat 1; the hero is CO and faces MP's raise. */
    private static Client sixHandedHandToTheFlop(String handId) throws Exception {
        Client client = new Client(7002);
        // FRIENDS with no names sets up a hand with no team members.
        client.send("FRIENDS", "NEW_TABLE###t1###" + handId + "###1###1.0");
        for (int seat = 1; seat <= 5; seat++) {
            // Seats 1 to 5 are BU, SB, BB, UTG and MP, so the hero at seat 6 is CO.
            client.send("PLAYER###p" + seat + "###" + seat + "###100");
        }
        client.send("PLAYER###hero###6###100", "HERO###hero###Ah###Kd", "ACTION###p2###SMALL_BLIND###0.5",
                "ACTION###p3###BIG_BLIND###1", "ACTION###p4###FOLD###0", "ACTION###p5###RAISE###2.5");
        // Asked right after MP's raise, when the hero is next to act preflop.
        String preflop = client.ask("GET_ACTIONS");
        // BB's 1.5 completes its 1 to MP's 2.5; after the flop, BB checks and MP bets 3, so the
        // hero is next again.
        client.send("ACTION###hero###CALL###2.5", "ACTION###p1###FOLD###0", "ACTION###p2###FOLD###0",
                "ACTION###p3###CALL###1.5", "FLOP###2c###7d###Ts", "ACTION###p3###CHECK###0", "ACTION###p5###BET###3");
        assertTrue(preflop.startsWith("{\"actions\":["), preflop);
        return client;
    }

    @Test
    @Order(1)
    void rawClientGetsTheServersActionsOnEachStreetUntilTheHeroFolds() throws Exception {
        try (Client client = sixHandedHandToTheFlop("h1")) {
            // The flop answer is the server's post-flop records turned into JSON: CHECK as C, its
            // 60 percent as strategy, and the SELECTED mark as selected true.
            assertEquals("{\"actions\":[{\"code\":\"C\",\"value\":\"0\",\"strategy\":\"60.0\",\"ev\":\"0.9\",\"selected\":true},"
                    + "{\"code\":\"B\",\"value\":\"330\",\"strategy\":\"40.0\",\"ev\":\"0.7\",\"selected\":false}]}", client.ask("GET_ACTIONS"));
            assertEquals(5, gameWindowCount());
            client.send("ACTION###hero###FOLD###0");
            // A hero fold ends the hand, and the listener closes the connection.
            assertNull(client.read());
        }
        // The preflop situation lists the hero first, then the players still in; UTG, which folded
        // before the hero acted, is absent.
        assertTrue(serverLog.contains("<- INIT_PRE_FLOP###COvsBUvsSBvsBBvsMP###Ah###Kd###100_100###NO_STRADDLE_GAME"));
        // Each action is position, one-letter code and amount; the blinds use W.
        assertTrue(serverLog.contains("<- GET_ALL_ACTIONS###COvsBUvsSBvsBBvsMP###PREFLOP###SB_W_0.5###BB_W_1###UTG_F_0###MP_R_2.5"));
        assertTrue(serverLog.contains("<- SET_SELECTION###r:0:c"));
        // Only CO, BB and MP reach the flop, and the flop message adds BB's stack.
        assertTrue(serverLog.contains("<- INIT_POST_FLOP###COvsBBvsMP###Ah###Kd###2c###7d###Ts###BB:100###NO_STRADDLE_GAME"));
        // The flop history also carries the preflop actions after the hero's call: the BU and SB
        // folds and BB's 1.5 call.
        assertTrue(serverLog.contains("<- GET_ALL_ACTIONS###COvsBBvsMP###FLOP###BU_F_0###SB_F_0###BB_C_1.5###BB_K_0###MP_B_3"));
        // The hand's window closes, leaving the four base windows.
        waitFor(() -> gameWindowCount() == 4);
    }

    @Test
    @Order(2)
    void withTheServerStoppedTheLocalStrategyAnswers() throws Exception {
        stopStandIn();
        try (Client client = sixHandedHandToTheFlop("h2")) {
            String flop = client.ask("GET_ACTIONS");
            // Without the server, the answer is a single selected action at 100 percent with an
            // empty ev.
            assertTrue(flop.matches("\\{\"actions\":\\[\\{\"code\":\"[CFBR]\",\"value\":\"\\d+\",\"strategy\":\"100.0\",\"ev\":\"\",\"selected\":true}]}"), flop);
        }
    }
}
