/*
 * Turns the "###"-separated command lines of one client connection into hand state in
 * rawGameDetails and answers the client's GET_ACTIONS requests. FRIENDS, NEW_TABLE, PLAYER and
 * HERO set up the table, and ACTION and the street lines move the hand on. Once the game window
 * exists, each change is mirrored to handle[0] on the FX thread, and the listener waits for each
 * task so the window sees them in arrival order. The first GET_ACTIONS opens that window, and
 * every GET_ACTIONS sets actionsOffered, so the hero's next ACTION reaches the window as the
 * chosen action. HERO has to follow the PLAYER lines, because setHero sorts and positions only the
 * players already added.
 */
package jdp.listeners.RAW_Integration;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.util.Pair;

import jdp.StrategyManagers.StrategyStates;
import jdp.exception.EndOfHandException;
import jdp.jdclient.Action;
import jdp.jdclient.ActionResponse;
import jdp.jdclient.Main;
import jdp.listeners.ConnectionListener;
import jdp.utils.GameStage;
import jdp.utils.LogLevel;
import jdp.utils.Logger;
import jdp.utils.PlayerActions;

/**
 * Follows one hand that a table reading client reports line by line (see the README for the
 * protocol) and answers GET_ACTIONS with the strategy's actions as JSON.
 */
public class RawDataListener extends ConnectionListener {

    /**
     * Field visibility ANY lets Jackson write every field of ActionResponse, private ones
     * included, without getters; the mapper is configured once and shared by all instances.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    protected RawGameDetails rawGameDetails = new RawGameDetails();
    protected String loggerContext = "RAW_DATA_LISTENER";
    private String gameType = null;
    /**
     * Holds the position and action of each other player since the hero last acted, with antes and
     * collects left out; continueGetActions appends them to its request, and a hero ACTION empties
     * the list.
     */
    private final List<Pair<String, Pair<PlayerActions, Double>>> actionsSinceHero = new ArrayList<>();
    /**
     * True from a GET_ACTIONS answer until the hero's next ACTION, which is then passed to the
     * window as the chosen action.
     */
    private boolean actionsOffered = false;

    public static void StartServer(Integer port) {
        StartServer(port, RawDataListener.class);
    }

    public static void startOfServer() {
    }

    @Override
    protected void startOfThread() {
    }

    @Override
    protected void stopInstanceDetails() {
    }

    @Override
    protected void finaliseHand() {
        // Logs the hand's game id (table and hand joined by an underscore) with the keys of the
        // inherited command_list.
        Logger.log(LogLevel.HAND, "HAND_LOG", rawGameDetails.getGamedId() + " " + command_list.stream().map(Pair::getKey).toList());
    }

    @Override
    protected void processReceivedCommand(List<String> commands) throws IOException {
        for (String command : commands) {
            processReceivedCommand(command);
        }
    }

    @Override
    protected void processReceivedCommand(String command) throws IOException {
        // Fields are read by index, so each keyword expects the field count its case reads; an
        // unknown keyword is answered with an error.
        String[] parameters = command.split("###");
        switch (parameters[0]) {
            case "FRIENDS":
                // Every field after FRIENDS becomes the friend list, as a view over the split
                // array; a bare FRIENDS gives an empty list.
                rawGameDetails.setFriendListFromRequest(Arrays.asList(parameters).subList(1, parameters.length));
                break;
            case "NEW_TABLE":
                // The whole line goes along because processNewTable splits it again for the hand
                // id, the big blind and the bomb pot flag; the game type at index 5 is optional.
                processNewTable(command, parameters[1], parameters[3], parameters.length > 5 ? parameters[5] : null);
                break;
            case "PLAYER":
                processNewPlayer(parameters[1], parameters[2], Double.valueOf(parameters[3]));
                break;
            case "HERO":
                // The cards go to a player already sent in a PLAYER line, since getPlayer gives
                // null for an unknown name, and only then are positions assigned.
                rawGameDetails.getPlayer(parameters[1]).setCards(parameters[2], parameters[3]);
                processSetHero(parameters[1]);
                break;
            case "ACTION":
                // The action field must spell a PlayerActions constant exactly, or valueOf throws
                // IllegalArgumentException.
                processPlayerAction(parameters[1], PlayerActions.valueOf(parameters[2]), Double.valueOf(parameters[3]));
                break;
            case "FLOP":
                // State changes first. runOnWindow skips the window until the first GET_ACTIONS
                // has opened it, so earlier streets reach the window only through the state it is
                // opened with.
                rawGameDetails.nextStreet(GameStage.FLOP, parameters[1], parameters[2], parameters[3]);
                runOnWindow(() -> {
                    handle[0].setTableSituation(rawGameDetails.getSituation());
                    handle[0].setFlop(parameters[1], parameters[2], parameters[3]);
                });
                break;
            case "TURN":
                rawGameDetails.nextStreet(GameStage.TURN, parameters[1]);
                runOnWindow(() -> {
                    handle[0].setTableSituation(rawGameDetails.getSituation());
                    handle[0].setTurn(parameters[1]);
                });
                break;
            case "RIVER":
                rawGameDetails.nextStreet(GameStage.RIVER, parameters[1]);
                runOnWindow(() -> {
                    handle[0].setTableSituation(rawGameDetails.getSituation());
                    handle[0].setRiver(parameters[1]);
                });
                break;
            case "GET_ACTIONS":
                // Only the first request of the hand finds no window and opens it.
                if (handle[0] == null) {
                    initPreFlop();
                }
                // Stages map to strategy states by constant name, so each stage reached needs a
                // StrategyStates constant of the same name.
                StrategyStates state = StrategyStates.valueOf(rawGameDetails.currentStage.name());
                // A stage's strategy is loaded at most once, on the first request made in that
                // stage.
                if (!handle[0].getStrategyManager().isStrategyLoaded(state)) {
                    handle[0].getStrategyManager().loadStrategy(handle[0].getTableSet(), state);
                }
                // Passing false keeps team play off for this request, whatever the flag in
                // rawGameDetails holds.
                continueGetActions(false);
                break;
            default:
                respondError();
                break;
        }
    }

    /**
     * The line is NEW_TABLE###table###hand###button seat###big blind[###game type[###BOMB_POT]].
     */
    protected void processNewTable(String commandLine, String tableId, String buttonSeat, String gameType) {
        // Splits again for the fields the caller does not pass. For
        // NEW_TABLE###T1###H9###3###2.0###DEFAULT###BOMB_POT, the game id is "T1_H9", the button
        // seat is "3", the blind is 2.0 and the bomb pot flag is true, while DEFAULT leaves the
        // range map and gameType as they were.
        String[] parameters = commandLine.split("###");
        rawGameDetails.setTable(tableId, parameters[2], buttonSeat, Double.valueOf(parameters[4]));
        // The flag is read only at index 6, so a bomb pot line also carries a game type at index
        // 5.
        rawGameDetails.setBombPot(parameters.length > 6 && "BOMB_POT".equals(parameters[6]));
        if (gameType != null && !gameType.equals("DEFAULT")) {
            Main.bigBlindRangeMap.load(gameType);
            this.gameType = gameType;
        }
    }

    protected void processNewPlayer(String playerName, String placeAtTable, Double amount) {
        rawGameDetails.addPlayer(new PlayerInfo(playerName, placeAtTable, amount));
    }

    protected void processSetHero(String heroName) {
        rawGameDetails.setHero(heroName);
    }

    /**
     * The hero's own action is chosen in the window once it has offered actions. A hero fold or a
     * collected pot ends the hand.
     */
    protected void processPlayerAction(String playerName, PlayerActions playerAction, Double actionValue) {
        // State is updated first, so the pot, the stack and the raise counts already include this
        // action when the hero's choice is passed on.
        rawGameDetails.processAction(playerName, playerAction, actionValue);
        PlayerInfo player = rawGameDetails.getPlayer(playerName);

        if (player.isHero()) {
            if (actionsOffered) {
                // The hero's action is formatted like the other players', with the amount in big
                // blinds.
                String heroAction = getStrategyAction(player.getPosition(), playerAction, actionValue);
                // parseBoolean is true only for "true" in any letter case, so a null setting
                // counts as false; preflop the choice is never stateless.
                boolean statelessPostFlop = Boolean.parseBoolean(Main.getProperty("stateless_request")) && !rawGameDetails.isGameStagePreflop();
                runOnWindow(() -> handle[0].processChooseAction(heroAction, statelessPostFlop));
                actionsOffered = false;
            }
            // Cleared on every hero action, offered or not, so the next request lists only what
            // came after it.
            actionsSinceHero.clear();
        } else if (playerAction != PlayerActions.ANTE && playerAction != PlayerActions.COLLECT) {
            actionsSinceHero.add(new Pair<>(player.getPosition(), new Pair<>(playerAction, actionValue)));
        }

        // Thrown after the window has been told the choice; any player's COLLECT ends the hand,
        // but a fold ends it only when the hero folds.
        if ((player.isHero() && playerAction == PlayerActions.FOLD) || playerAction == PlayerActions.COLLECT) {
            throw new EndOfHandException();
        }
    }

    /**
     * Opens the bot controlled window for the hero's hand and waits until it is set up.
     */
    protected void initPreFlop() {
        PlayerInfo hero = rawGameDetails.getHeroPlayer();
        // Max loss in big blinds, cut toward zero by the cast, so 99.5 chips at a blind of 2 gives
        // 49; the same number fills both sides of the pair.
        int maxLoss = (int) (rawGameDetails.getMaxLoss() / rawGameDetails.getBlindSize());
        openGameWindow(rawGameDetails.getSituation(), hero.getHandCard1(), hero.getHandCard2(), new Pair<>(maxLoss, maxLoss),
                null, String.valueOf(rawGameDetails.getBlindSize()), null, gameType == null ? null : new Pair<>(gameType, gameType),
                true, null, rawGameDetails.getFriendlyPlayers(), rawGameDetails.isBombPot(), rawGameDetails.isStraddle());
        // openGameWindow queues its work on the FX thread, so an empty task queued after it
        // returns once the window is set up.
        runOnFxThread(() -> {});
    }

    /**
     * Asks the window's strategy for the hero's actions, with the actions since the hero last
     * acted, and sends them to the client. Team play applies only to a friendly hero.
     */
    protected void continueGetActions(boolean heroFriendly) {
        // The request is GET_ALL_ACTIONS, then the situation such as "BUvsBB", then the stage,
        // then one entry per action since the hero's, each made by getStrategyAction, all joined
        // by "###".
        StringBuilder command = new StringBuilder("GET_ALL_ACTIONS###" + rawGameDetails.getSituation() + "###" + rawGameDetails.currentStage);
        for (Pair<String, Pair<PlayerActions, Double>> action : actionsSinceHero) {
            command.append("###").append(getStrategyAction(action.getKey(), action.getValue().getKey(), action.getValue().getValue()));
        }

        // The flag is narrowed to the hero's friendliness only for this call and restored after
        // it, so later readers of rawGameDetails see the value the hand had.
        boolean useTeamPlayStrategy = rawGameDetails.isUseTeamPlayStrategy();
        rawGameDetails.setUseTeamPlayStrategy(useTeamPlayStrategy && heroFriendly);
        List<Action> actions = handle[0].processBotGetAction(command.toString(), true, rawGameDetails);
        rawGameDetails.setUseTeamPlayStrategy(useTeamPlayStrategy);

        // Set before answering, so a hero ACTION that follows the answer is taken as the choice.
        actionsOffered = true;
        buildResponseToClient(actions);
    }

    protected void buildResponseToClient(List<Action> actions) {
        try {
            // A failed serialization and a failed send both land in the catch, which logs the
            // failure and answers with an error instead.
            respondToClient(MAPPER.writeValueAsString(new ActionResponse(actions, rawGameDetails.getBlindSize())));
        } catch (IOException e) {
            Logger.log(LogLevel.ERROR, loggerContext, "Could not build the response: " + e.getMessage());
            respondError();
        }
    }

    /**
     * "position_code_amount", the amount in big blinds, e.g. "CO_R_2.5".
     */
    private String getStrategyAction(String position, PlayerActions action, Double amount) {
        // Divides by the blind to two places, rounding half up, then drops trailing zeros: 5.0 at
        // a blind of 2.0 gives 2.50 and so "2.5", 6.0 gives "3", and 10.0 at 3.0 gives "3.33". A
        // zero blind, as before NEW_TABLE, makes the division throw ArithmeticException.
        BigDecimal bigBlinds = BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(rawGameDetails.getBlindSize()), 2, RoundingMode.HALF_UP);
        return position + "_" + handle[0].getStrategyManager().getActionCodeForStrategy(action) + "_" + bigBlinds.stripTrailingZeros().toPlainString();
    }

    private void runOnWindow(Runnable task) {
        // Before the first GET_ACTIONS there is no window, and the task is dropped.
        if (handle[0] != null) {
            runOnFxThread(task);
        }
    }

    /**
     * Runs the task on the FX thread and waits for it, so the window and its strategy see the
     * commands in the order they came.
     */
    private void runOnFxThread(Runnable task) {
        // An interrupt while waiting restores the thread's interrupt flag and returns at once,
        // with the task still queued.
        CountDownLatch done = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
