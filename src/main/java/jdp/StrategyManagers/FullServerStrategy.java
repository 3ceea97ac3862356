package jdp.StrategyManagers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jdp.jdclient.Action;
import jdp.jdclient.LocalPreflopStrategy;
import jdp.jdclient.Main;
import jdp.jdclient.StrategyManager;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.server_app.ServerInfo;
import jdp.utils.LogLevel;
import jdp.utils.Logger;
import jdp.utils.PlayerActions;

/**
 * Strategy backed by a remote server over a line protocol: one command line is sent and one
 * response line is read back. After any server error it answers from JdpStrategy instead.
 */
public class FullServerStrategy  extends StrategyManager {
    private ServerInfo serverInfo;
    private Socket echoSocket = null;
    private PrintWriter out = null;
    private BufferedReader in = null;
    private String lastResponse = null;
    private Boolean connection_failed = false;
    private Boolean connection_lost = false;
    private LocalPreflopStrategy preFlopStrategy = null;
    private HashMap<String, String> position_map;
    private Boolean pre_flop_state = true;
    private Boolean bot_controlled;
    private final JdpStrategy jdpStrategy;

    public void setLastResponse(String lastResponse) {
        this.lastResponse = lastResponse;
    }

    public FullServerStrategy(Boolean botControlled, ServerInfo newServerInfo) {
        bot_controlled = botControlled;
        jdpStrategy = new JdpStrategy();
        if (newServerInfo != null) {
            // serverInfo is assigned only when non-null. It is the only source of host and port
            // for connectToServer.
            serverInfo = newServerInfo;
        } else {
            Logger.log(LogLevel.ERROR, "FullServerStrategy", "No server setup provided. Could not create server instance");
        }
    }

    public void setPreFlopStrategy(LocalPreflopStrategy preFlopStrategy) {
        this.preFlopStrategy = preFlopStrategy;
    }

    @Override
    public boolean processLoading(StrategyStates state) {
        // isErrorReceived is set in getActionList and nothing in this class clears it. From then
        // on every loading step is skipped.
        if (isErrorReceived) {
            Logger.log(LogLevel.INFO, "FullServerStrategy", "Skip server call. Error received before.");
            return false;
        }

        position_map = new HashMap<>();
        position_map.put("SBvsBB", "OOP");
        position_map.put("SBvsUTG", "OOP");
        position_map.put("SBvsMP", "OOP");
        position_map.put("SBvsCO", "OOP");
        position_map.put("SBvsBU", "OOP");

        position_map.put("BBvsUTG", "OOP");
        position_map.put("BBvsMP", "OOP");
        position_map.put("BBvsCO", "OOP");
        position_map.put("BBvsBU", "OOP");
        position_map.put("BBvsSB", "IP");

        position_map.put("UTGvsMP", "OOP");
        position_map.put("UTGvsCO", "OOP");
        position_map.put("UTGvsBU", "OOP");
        position_map.put("UTGvsSB", "IP");
        position_map.put("UTGvsBB", "IP");

        position_map.put("MPvsCO", "OOP");
        position_map.put("MPvsBU", "OOP");
        position_map.put("MPvsSB", "IP");
        position_map.put("MPvsBB", "IP");
        position_map.put("MPvsUTG", "IP");

        position_map.put("COvsBU", "OOP");
        position_map.put("COvsSB", "IP");
        position_map.put("COvsBB", "IP");
        position_map.put("COvsUTG", "IP");
        position_map.put("COvsMP", "IP");

        position_map.put("BUvsSB", "IP");
        position_map.put("BUvsBB", "IP");
        position_map.put("BUvsUTG", "IP");
        position_map.put("BUvsMP", "IP");
        position_map.put("BUvsCO", "IP");

        // Every loading step starts the current node back at the root id "r:0".
        current_node.node_id = "r:0";
        current_node.node_type = "OOP_DEC";

        // Connects lazily on first use. A failed connect sets connection_failed, which makes
        // getActionList(Action) return null.
        if (in == null) {
            if (!connectToServer()) {
                connection_failed = true;
                return false;
            }
        }
        
        // Showdown sends nothing, but the connection is opened before this check.
        if (isShowdown) {
            return true;
        }

        switch (state) {
            case PREFLOP: {
                // Fields are joined by "###". For every state, success requires the reply to start
                // with "OK".
                String command = "INIT_PRE_FLOP###" + current_table_set.situation + "###"
                        + current_table_set.hand_1 + "###" + current_table_set.hand_2;

                if (current_table_set.bb_count_size != null && !current_table_set.bb_count_size.isEmpty()) {
                    // Both big-blind counts must parse as integers or NumberFormatException
                    // escapes. The two range labels are joined by "_".
                    command = command + "###" + Main.bigBlindRangeMap.getFromBBRange(Integer.parseInt(current_table_set.bb_count_size), current_table_set.game_type_name) + "_"
                            + Main.bigBlindRangeMap.getFromBBRange(Integer.parseInt(current_table_set.bb_count_size_capped), current_table_set.game_type_name);
                }

                if (current_table_set.detailed_bb_situation != null && !current_table_set.detailed_bb_situation.isEmpty()) {
                    // The detailed situation is glued onto the previous field with "$", not sent
                    // as a new "###" field.
                    command = command + "$" + current_table_set.detailed_bb_situation;
                }

                if (current_table_set.game_type != null) {
                    command = command + "###" + current_table_set.game_type;
                }

                if (!current_table_set.friendlyPlayers.isEmpty()) {
                    command = command + "###FRIENDS_" + String.join("_", current_table_set.friendlyPlayers);
                }

                if (!current_table_set.straddleGame) {
                    command = command + "###NO_STRADDLE_GAME";
                }

                Logger.log(LogLevel.INFO, "FullServerStrategy", "Command created to be sent to server: " + command);
                String response = sendCommandToServer(command);
                return response != null && response.startsWith("OK");
            }

            case FLOP: {
                StringBuilder sb = new StringBuilder();
                sb.append("INIT_POST_FLOP###");
                // Bomb pots send the detailed situation in place of the plain one.
                sb.append(current_table_set.bombPot ? current_table_set.detailed_bb_situation : current_table_set.situation);
                sb.append("###");
                sb.append(current_table_set.hand_1);
                sb.append("###");
                sb.append(current_table_set.hand_2);
                sb.append("###");
                sb.append(current_table_set.table_1);
                sb.append("###");
                sb.append(current_table_set.table_2);
                sb.append("###");
                sb.append(current_table_set.table_3);
        
                // Unlike preflop, the raw count is sent with a "BB:" prefix instead of being
                // mapped to a range.
                if (current_table_set.bb_count_size != null) {
                    sb.append("###BB:").append(current_table_set.bb_count_size);
                }
        
                if (!current_table_set.friendlyPlayers.isEmpty()) {
                    sb.append("###FRIENDS_").append(String.join("_", current_table_set.friendlyPlayers));
                }
                sb.append(current_table_set.straddleGame ? "" : "###NO_STRADDLE_GAME");
                sb.append(current_table_set.bombPot ? "###BOMB_POT" : "");
                String response = sendCommandToServer(sb.toString());
                return response != null && response.startsWith("OK");
            }

            case TURN: {
                String response = sendCommandToServer("SET_TURN###" + current_table_set.situation + "###" + current_table_set.table_4);
                return response != null && response.startsWith("OK");
            }

            case RIVER: {
                String response = sendCommandToServer("SET_RIVER###" + current_table_set.situation + "###" + current_table_set.table_5);
                return response != null && response.startsWith("OK");
            }

            default:
                return false;
        }
    }

    @Override
    public void setSelectedAction(Action selected_action) {
        // The node is updated before the server call, so local state advances even when the call
        // is skipped.
        current_node = selected_action;
        if (isErrorReceived) {
            Logger.log(LogLevel.INFO, "FullServerStrategy", "Skip server call. Error received before.");
        } else {
            String outCommand = "SET_SELECTION###" + selected_action.node_id;
            sendCommandToServer(outCommand);
        }
    }

    /**
     * Records are split by "###" and fields by "##". The fields are node id, code, value, node
     * type and probability, then an optional "SELECTED" and an optional EV. Text after "#####" is
     * ignored here. A record with fewer than five fields throws ArrayIndexOutOfBoundsException,
     * and non-numeric numbers throw NumberFormatException.
     */
    private List<Action> processActionStringResponse(String response) {
        List<Action> action_list_result = new ArrayList<>();
        String[] response_items = response.split("#####");
        String[] action_list = response_items[0].split("###");

        for (String action : action_list) {
            if (!action.isEmpty()) {
                String[] action_values = action.split("##");
                String nodeID = action_values[0];
                String actionCode = action_values[1];
                String actionValue = action_values[2];
                String nodeType = action_values[3];
                String probability = action_values[4];
                Action temp_action = new Action(nodeID); 
                temp_action.node_type = nodeType;
                temp_action.action_code = actionCode;

                if (action_values.length >= 6 && action_values[5].equals("SELECTED")) {
                    temp_action.random_selected = true;
                }

                if (action_values.length >= 7) {
                    temp_action.ev_value = Double.valueOf(action_values[6]);
                }

                // The literal "null" leaves action_value at its default.
                if (!actionValue.equals("null")) {
                    temp_action.action_value = Integer.valueOf(actionValue);
                }

                // Folds and END_NODE actions mark the end of the hand.
                if (temp_action.node_type.equals("END_NODE") || temp_action.action_code.equals("FOLD")) {
                    temp_action.is_game_end = true;
                } else if (temp_action.node_type.equals("SPLIT_NODE")) {
                }

                temp_action.setProbability(Double.valueOf(probability));
                action_list_result.add(temp_action);
            }
        }

        return action_list_result;
    }

    @Override
    public List<Action> getActionList(String command, RawGameDetails rawGameDetails) {
        if (isErrorReceived) {
            Logger.log(LogLevel.INFO, "FullServerStrategy", "Skip server call. Error received before.");
            List<Action> result = jdpStrategy.applyJdpStrategy(rawGameDetails);
            lastResponse = jdpStrategy.getComment() + System.lineSeparator() + "Error received in previous round.";
            return result;
        }
        String response = sendCommandToServer(command);
        // An "OK" reply carries no actions, so an empty list is returned.
        if (response != null && response.startsWith("OK")) {
            return new ArrayList<>();
        } else if (response != null && response.startsWith("ACTIONS:")) {
            List<Action> result = jdpStrategy.applyTeamPlayStrategy(rawGameDetails, processActionStringResponse(response.replace("ACTIONS:", "")));
            // sendCommandToServer has just stored the raw reply in lastResponse, so the team-play
            // comment is appended after it.
            lastResponse = lastResponse + System.lineSeparator() + jdpStrategy.getComment();
            return result;
        } else {
            // Any other reply, including null, sets the error flag. This and all later calls use
            // the local strategy.
            isErrorReceived = true;
            List<Action> result = jdpStrategy.applyJdpStrategy(rawGameDetails);
            lastResponse = jdpStrategy.getComment() + System.lineSeparator() + " Server error: " + lastResponse;
            return result;
        }
    }

    @Override
    public List<Action> getActionList(Action selected_action) {
        if (connection_failed || connection_lost) {
            return null;
        } else {
            // Returns the cached list when asked again for the current node.
            if (current_node.node_id.equals(selected_action.node_id) && action_list != null) {
                return action_list;
            } else if (selected_action.action_code.equals("ROOT") && pre_flop_state) {
                if (bot_controlled) {
                    return new ArrayList<>();
                } else {
                    return null;
                }
            } else {
                return new ArrayList<>();
            }
        }
    }

    private boolean connectToServer() {
        if (serverInfo == null) {
            return false;
        }
        Logger.log(LogLevel.INFO, "SERVER_STRATEGY", "Attempting to connect to SERVER " + serverInfo.getHost() + " on port " + serverInfo.getPort().toString());
        try {
            echoSocket = new Socket(serverInfo.getHost(), serverInfo.getPort());
            // The writer is auto-flushing, so each println is sent at once.
            out = new PrintWriter(echoSocket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(echoSocket.getInputStream()));
            return true;
        } catch (UnknownHostException ex) {
            Logger.log(LogLevel.ERROR, "SERVER_STRATEGY", "Don't know about host: " + serverInfo.getHost());
            return false;
        } catch (IOException ex) {
            Logger.log(LogLevel.ERROR, "SERVER_STRATEGY", "Couldn't get I/O for the connection to: " + serverInfo.getHost() + " and port " + serverInfo.getPort() + ". Error message: " + ex.getMessage());
            return false;
        }
    }

    private String sendCommandToServer(String outCommand) {
        try {
            Logger.log(LogLevel.INFO, "SERVER_STRATEGY", "Sending command: " + outCommand + " to Server");
            if (out == null) {
                Logger.log(LogLevel.ERROR, "SERVER_STRATEGY", "Connection with server not available.");
                return null;
            } else {
                out.println(outCommand);
                out.flush();
                Logger.log(LogLevel.DEBUG, "SERVER_STRATEGY", "Send command, waiting for return value");

                // wait for response
                try {
                    // Blocks until the server sends a line. readLine returns null at end of
                    // stream. A failed read clears lastResponse, so null is returned.
                    lastResponse = in.readLine();
                    Logger.log(LogLevel.INFO, "SERVER_STRATEGY", "Got result from Server: " + lastResponse);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                    lastResponse = null;
                }
                return lastResponse;
            }
        } catch (Exception e1) {
            // Any exception outside the read marks the connection lost, after which
            // getActionList(Action) returns null.
            connection_lost = true;
            Logger.log(LogLevel.ERROR, "SERVER_STRATEGY", "Connection lost: " + e1);
        }
        return null;
    }

    private void closeConnection() {
        Logger.log(LogLevel.DEBUG, "SERVER_STRATEGY", "Closing connection with SERVER");
        try {
            if (out != null) {
                out.close();
                out = null;
            }
            if (in != null) {
                in.close();
                in = null;
            }
            if (echoSocket != null) {
                echoSocket.close();
                echoSocket = null;
            }
        } catch (IOException e1) {
            Logger.log(LogLevel.ERROR, "SERVER_STRATEGY", "Unable to close connection: " + e1);
        }
    }

    @Override
    public void reset() {
        // Closes writer, reader and socket, in that order; the next loading step connects again.
        closeConnection();
    }

    @Override
    public String getAdditionalInformation() {
        if (connection_failed && lastResponse == null) {
            return "Could not connect to server!";
        } else if (lastResponse == null) {
            return "Server returned NULL. Please check server logs.";
        } else if (lastResponse.contains("#####")) {
            // Everything after the first "#####" in the last reply is the information shown.
            return lastResponse.split("#####")[1];
        } else {
            return lastResponse;
        }
    }

    @Override
    public String getActionCodeForStrategy(PlayerActions playerAction) {
        String s;
        switch (playerAction) {
            case RAISE:
                s = "R";
                break;
            case BET:
                s = "B";
                break;
            case CALL:
                s = "C";
                break;
            case CHECK:
                s = "K";
                break;
            case FOLD:
                s = "F";
                break;
            case BUTTON_BLIND:
            case BIG_BLIND:
            case SMALL_BLIND:
            case STRADDLE:
                s = "W";
                break;
            default:
                Logger.log(LogLevel.ERROR, "RAW_DATA_LISTENER", "ERROR: could not find ActionCode for " + playerAction);
                s = "E";
        }
        return s;
    }
}
