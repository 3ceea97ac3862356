/*
 * Two clients on the team listener port, one per team member, each feed the same table and hand id
 * to check that the friend's cards change the hero's choices. Preflop, a big raise from the friend
 * holding aces must force the hero to fold. Post-flop, the hero's game window must show a win rate
 * computed with the friend's cards in mind.
 */
package jdp.listeners.TEAM_Integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.Label;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import jdp.ProgramFixture;
import jdp.ProgramFixture.Client;
import jdp.jdclient.GameStage;

class TeamPlayListenerTest extends ProgramFixture {

    /** Team members A (MP) and B (UTG) at one table and hand, each with its own client. */
    private static Client teamMember(String handId, String hero, String card1, String card2) throws Exception {
        Client client = new Client(7004);
        // With the button at seat 1, B at seat 4 is UTG and A at seat 5 is MP; FRIENDS names both
        // as one team.
        client.send("FRIENDS###A###B", "NEW_TABLE###t7###" + handId + "###1###1.0", "PLAYER###p1###1###100", "PLAYER###p2###2###100",
                "PLAYER###p3###3###100", "PLAYER###B###4###100", "PLAYER###A###5###100", "PLAYER###p6###6###100",
                "HERO###" + hero + "###" + card1 + "###" + card2, "ACTION###p2###SMALL_BLIND###0.5", "ACTION###p3###BIG_BLIND###1");
        // an answered line shows that the lines before it were handled
        assertEquals("ERROR", client.ask("SYNC"));
        return client;
    }

    @Test
    void heroFacingABigRaiseOfAStrongerFriendIsForcedToFold() throws Exception {
        // Both clients send the same hand id h1, so the listener can join the friend's aces with
        // the hero's hand.
        try (Client friend = teamMember("h1", "B", "Ah", "As"); Client hero = teamMember("h1", "A", "7c", "2d")) {
            hero.send("ACTION###B###RAISE###12");
            // Facing the friend's raise to 12, the only action is a fold at 100 percent.
            assertEquals("{\"actions\":[{\"code\":\"F\",\"value\":\"0\",\"strategy\":\"100.0\",\"ev\":\"\",\"selected\":true}]}", hero.ask("GET_ACTIONS"));
        }
        // The INIT_PRE_FLOP sent for the hero at MP carries a FRIENDS_ field.
        assertTrue(serverLog.stream().anyMatch(line -> line.startsWith("<- INIT_PRE_FLOP###MPvs") && line.contains("###FRIENDS_")));
    }

    @Test
    void postFlopTheTeamPlayRulesWeighTheFriendsCards() throws Exception {
        try (Client friend = teamMember("h2", "B", "Ah", "As"); Client hero = teamMember("h2", "A", "Kc", "Qc")) {
            hero.send("ACTION###B###RAISE###3");
            assertTrue(hero.ask("GET_ACTIONS").contains("\"selected\":true"));
            // Everyone else folds, so only A and B see the flop, and B's bet puts the hero next to
            // act.
            hero.send("ACTION###A###CALL###3", "ACTION###p6###FOLD###0", "ACTION###p1###FOLD###0", "ACTION###p2###FOLD###0",
                    "ACTION###p3###FOLD###0", "FLOP###2c###7d###Ts", "ACTION###B###BET###3");
            assertTrue(hero.ask("GET_ACTIONS").contains("\"selected\":true"));
            // The information label shows a hero win rate once the team rules have run.
            waitFor(() -> informationTexts().contains("Hero win rate: "));
        }
    }

    private static String informationTexts() {
        // onFxThread throws a checked exception; wrapping it lets this method be called inside the
        // waitFor lambda without a throws clause.
        try {
            // Collects the text of every label in every game window into one string, so a single
            // contains check covers them all.
            return onFxThread(() -> Window.getWindows().stream().filter(w -> w instanceof GameStage)
                    .flatMap(w -> nodes(w.getScene().getRoot(), Label.class).stream()).map(Label::getText).toList().toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
