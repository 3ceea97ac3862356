/*
 * Drives the whole client through the fixture it extends: game windows kept in WindowManager, line
 * listeners on ports 7001 to 7004, and the strategy server whose received lines land in serverLog.
 * The tests click the manual window on the JavaFX thread and check what the server is sent. They
 * also reload the data files with one moved away, load a strategy before and after a reset, and
 * play a hand through a bot client whose own window opens and closes. Window counts assume the
 * four base windows are open when each test starts.
 */
package jdp.jdclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import jdp.ProgramFixture;
import jdp.ProgramFixture.Client;
import jdp.StrategyManagers.FullServerStrategy;
import jdp.StrategyManagers.StrategyStates;
import jdp.server_app.ServerInfo;

class MainTest extends ProgramFixture {

    @Test
    void startOpensTheGameWindowsAndTheListeners() throws Exception {
        // containsAll lets extra windows exist beside the four numbered ones.
        assertTrue(WindowManager.getInstance().window_list.keySet().containsAll(Set.of("1", "2", "3", "4")));
        for (int port = 7001; port <= 7004; port++) {
            try (Client client = new Client(port)) {
                // An unknown command answered with ERROR shows that a listener on the port reads
                // and replies line by line.
                assertEquals("ERROR", client.ask("NO_SUCH_COMMAND"), "port " + port);
            }
        }
    }

    @Test
    void manualWindowSendsTheChosenHandAndPositionsToTheServer() throws Exception {
        Parent window = WindowManager.getInstance().window_list.get("1").getScene().getRoot();
        // Clicks on JavaFX nodes must run on the application thread; the lambda returns null
        // because onFxThread expects a result.
        onFxThread(() -> {
            // The second card slot opens a CardSelector window.
            click(nodes(window, CardElement.class).get(1));
            return null;
        });
        CardSelector selector = onFxThread(() -> (CardSelector) Window.getWindows().stream().filter(w -> w instanceof CardSelector).findFirst().get());
        List<SmallCardElment> cards = nodes(selector.getScene().getRoot(), SmallCardElment.class);
        // ComboBox.class is a raw type, so this assignment is unchecked.
        ComboBox<String> positions = nodes(window, ComboBox.class).get(0);
        List<Button> buttons = nodes(window, Button.class);
        Button add = buttons.stream().filter(b -> b.getText().equals("Add")).findFirst().get();
        Button finish = buttons.stream().filter(b -> b.getText().equals("Finish")).findFirst().get();
        onFxThread(() -> {
            // The two picks must give the Ad and Kh that the log check below looks for.
            click(cards.get(0));
            click(cards.get(14));
            // Positions are added one at a time with Add; BU then BB should become the situation
            // BUvsBB.
            positions.setValue("BU");
            click(add);
            positions.setValue("BB");
            click(add);
            click(finish);
            return null;
        });

        // contains is used instead of fixed positions, so the order of the two cards in the
        // message does not matter.
        waitFor(() -> serverLog.stream().anyMatch(line -> line.startsWith("<- INIT_PRE_FLOP###BUvsBB###") && line.contains("Ad") && line.contains("Kh")));
        Label information = nodes(window, Label.class).stream().filter(l -> l.getText().startsWith("Information")).findFirst().get();
        // The Information label shows the text the server sends after OK.
        waitFor(() -> information.getText().contains("stand-in got INIT_PRE_FLOP"));
        // the unsolved branch is told in the villain row and in the hero row
        waitFor(() -> nodes(window, Label.class).stream().filter(l -> l.getText().startsWith("This branch is not solved")).count() == 2);
    }

    @Test
    void loadingTheDataFilesGoesOnWhenOneIsMissing() throws Exception {
        Path ranges = Path.of("ranges.txt");
        Path aside = Path.of("target", "ranges.txt.aside");
        // The key is removed first, so the assertion can pass only if loadProperties sets it again
        // with ranges.txt missing.
        Main.prop.remove("SERVER_multi");
        Files.move(ranges, aside);
        try {
            new Main().loadProperties();
        } finally {
            // The finally block puts the file back even if loading throws, so later tests still
            // find it.
            Files.move(aside, ranges);
        }
        assertEquals("localhost::7000", Main.getProperty("SERVER_multi"));
    }

    @Test
    void aStrategyConnectsAgainAfterAResetAndFailsWithoutAServerSetup() throws Exception {
        TableSet tableSet = new TableSet();
        tableSet.situation = "BUvsBB";
        tableSet.hand_1 = "Qh";
        tableSet.hand_2 = "Jh";
        tableSet.table_1 = "2c";
        tableSet.table_2 = "7d";
        tableSet.table_3 = "Ts";
        FullServerStrategy strategy = new FullServerStrategy(true, new ServerInfo("localhost", 7000));
        strategy.loadStrategy(tableSet, StrategyStates.PREFLOP);
        // After the reset, the flop load must open a new connection and send INIT_POST_FLOP.
        strategy.reset();
        strategy.loadStrategy(tableSet, StrategyStates.FLOP);
        assertTrue(strategy.isStrategyLoaded(StrategyStates.FLOP));
        waitFor(() -> serverLog.contains("<- INIT_POST_FLOP###BUvsBB###Qh###Jh###2c###7d###Ts###NO_STRADDLE_GAME"));

        // With no server info the load fails; it is reported through isStrategyLoaded and the
        // additional information text.
        FullServerStrategy withoutSetup = new FullServerStrategy(true, null);
        withoutSetup.loadStrategy(tableSet, StrategyStates.PREFLOP);
        assertFalse(withoutSetup.isStrategyLoaded(StrategyStates.PREFLOP));
        assertEquals("Could not connect to server!", withoutSetup.getAdditionalInformation());
    }

    @Test
    void botClientPlaysAHandInItsOwnWindow() throws Exception {
        try (Client bot = new Client(7001)) {
            assertTrue(bot.ask("INIT_PRE_FLOP###BUvsBB###Ah###Kd").startsWith("OK"));
            // The bot's INIT_PRE_FLOP opens a fifth window for its hand.
            waitFor(() -> WindowManager.getInstance().window_list.size() == 5);
            assertTrue(bot.ask("GET_ACTION###x").startsWith("C###1.0"));
            // Choosing HERO_C_0 must send the node id of the CALL record, r:0:c, as SET_SELECTION.
            assertTrue(bot.ask("CHOOSE_ACTION###HERO_C_0").startsWith("OK"));
            assertEquals("C", bot.ask("GET_LAST_ACTION"));
            bot.send("EXIT");
            // After EXIT the client closes the connection, so read reaches end of stream and
            // returns null.
            assertNull(bot.read());
        }
        // The bot's window closes once the connection ends.
        waitFor(() -> WindowManager.getInstance().window_list.size() == 4);
        assertTrue(serverLog.contains("<- SET_SELECTION###r:0:c"));

        try (Client bot = new Client(7001)) {
            assertTrue(bot.ask("INIT_PRE_FLOP###COvsBB###Qs###Qh###40###9###1.0###multi###SHORT").startsWith("OK"));
            // The longer INIT_PRE_FLOP form is forwarded with the stacks as 40_40 and the SHORT
            // field kept.
            waitFor(() -> serverLog.contains("<- INIT_PRE_FLOP###COvsBB###Qs###Qh###40_40###SHORT###NO_STRADDLE_GAME"));
            bot.send("EXIT");
            assertNull(bot.read());
        }
        waitFor(() -> WindowManager.getInstance().window_list.size() == 4);
    }
}
