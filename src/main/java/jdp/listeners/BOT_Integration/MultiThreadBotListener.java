/*
 * Handles text commands from a bot client and drives the game window held in handle[0]. Each
 * command is a '###'-separated list whose first field picks the case. Most cases reply to the
 * client at once with a fixed answer and then queue the matching window update on the JavaFX
 * thread with Platform.runLater, so the reply goes out before the update runs. INIT_PRE_FLOP opens
 * the window, blocks until the window and its strategy manager exist, and loads the preflop
 * strategy; the later cases dereference handle[0] with no null check. The lifecycle hooks and the
 * list variant of processReceivedCommand do nothing.
 */
package jdp.listeners.BOT_Integration;

import java.io.IOException;
import java.util.List;

import javafx.application.Platform;
import javafx.util.Pair;

import jdp.StrategyManagers.StrategyStates;
import jdp.listeners.ConnectionListener;

public class MultiThreadBotListener extends ConnectionListener {

    public static void StartServer(Integer port) {
        // Starts the inherited server with this class as the listener type.
        StartServer(port, MultiThreadBotListener.class);
    }

    @Override
    protected void startOfThread() {

    }

    @Override
    protected void finaliseHand() {

    }

    public static void startOfServer() {
    }

    @Override
    protected void stopInstanceDetails() {

    }

    @Override
    protected void processReceivedCommand(String command) throws IOException {
        // Counts every command received, unknown names included.
        counter++;

        // Field 0 is the command name; for INIT_PRE_FLOP, fields 1 to 3 always go to the window,
        // field 4 is the max-loss value and fields 5 to 8 are optional extras.
        String[] parameters = command.split("###");
        switch (parameters[0]) {
            case "INIT_PRE_FLOP":
                respondToClient("OK###TODO if needed real answer");
                // Both halves of the pair take the same value from field 4, so a value of 10 gives
                // (10, 10); the pair stays null with four or fewer fields.
                Pair<Integer, Integer> max_losses = null;
                if (parameters.length > 4) {
                    max_losses = new Pair<>(Integer.parseInt(parameters[4]), Integer.parseInt(parameters[4]));
                }

                // The field count picks the overload: 4, 5, 6 and 7 map exactly, more than 8 adds
                // a DEFAULT pair built from field 8, and the last branch catches only exactly 8;
                // with fewer than 4 fields no window is opened.
                if (parameters.length == 4)
                    openGameWindow(parameters[1], parameters[2], parameters[3]);
                else if (parameters.length == 5)
                    openGameWindow(parameters[1], parameters[2], parameters[3], max_losses);
                else if (parameters.length == 6)
                    openGameWindow(parameters[1], parameters[2], parameters[3], max_losses, parameters[5]);
                else if (parameters.length == 7)
                    openGameWindow(parameters[1], parameters[2], parameters[3], max_losses, parameters[5], parameters[6], null, null, true);
                else if (parameters.length > 8)
                    openGameWindow(parameters[1], parameters[2], parameters[3], max_losses, parameters[5], parameters[6], parameters[7], new Pair<>("DEFAULT", parameters[8]));
                else if (parameters.length > 7)
                    openGameWindow(parameters[1], parameters[2], parameters[3], max_losses, parameters[5], parameters[6], parameters[7], null, true);
                // Wait until the game window and its strategy manager are available
                while (handle[0] == null || handle[0].getStrategyManager() == null) {
                    // Polls every 100 ms; an interrupt is printed and the wait goes on rather than
                    // ending.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handle[0].getStrategyManager().loadStrategy(handle[0].getTableSet(), StrategyStates.PREFLOP);
                break;
            case "INIT_POST_FLOP":
                //gameSate###countSize
                respondToClient("OK###TODO if needed real answer");

                // Runs on the JavaFX thread because it changes the window; fields 4 to 6 are the
                // three flop cards, and the optional field 7 has its BB: prefix stripped, so BB:25
                // becomes 25.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        handle[0].setTableSituation(parameters[1]);
                        if (parameters.length > 7) {
                            handle[0].setBBCountSize(parameters[7].replace("BB:", ""));
                        }
                        handle[0].setFlop(parameters[4], parameters[5], parameters[6]);
                    }
                });
                break;
            case "SET_TURN":
                //gameSate
                respondToClient("OK###TODO if needed real answer");
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        handle[0].setTableSituation(parameters[1]);
                        handle[0].setTurn(parameters[2]);
                    }
                });

                break;
            case "SET_RIVER":
                //gameSate
                respondToClient("OK###TODO if needed real answer");

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        handle[0].setTableSituation(parameters[1]);
                        handle[0].setRiver(parameters[2]);
                    }
                });
                break;
            case "GET_ACTION":
                // The client gets a fixed reply straight away; the action request is rebuilt by
                // renaming the command to GET_ALL_ACTIONS and handed to the window with false
                // here, where GET_ACTIONS passes true.
                respondToClient("C###1.0###TODO if needed real answer");
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        handle[0].processBotGetAction(command.replace("GET_ACTION", "GET_ALL_ACTIONS"), false, null);
                    }
                });
                break;
            case "GET_ACTIONS":
                respondToClient("C###1.0###TODO if needed real answer");
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        handle[0].processBotGetAction(command.replace("GET_ACTIONS", "GET_ALL_ACTIONS"), true, null);
                    }
                });
                break;
            case "CHOOSE_ACTION":
                respondToClient("OK###TODO if needed real answer");

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        handle[0].processChooseAction(parameters[1], false);
                    }
                });
                break;
            case "GET_LAST_ACTION":
                // The reply is sent from the JavaFX thread, so it is queued after any earlier
                // runLater updates and reports the last action only once they have run.
                Platform.runLater(() -> {
                    respondToClient(handle[0].getLastAction());
                });
                break;
            default:
                // Any unrecognised command name gets the error reply.
                respondError();
                break;
        }
    }

    @Override
    protected void processReceivedCommand(List<String> command_list) throws IOException {

    }
}
