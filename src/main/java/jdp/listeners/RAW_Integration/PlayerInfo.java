/*
 * Keeps one player's state through a hand: three views of the stack, the total put in the pot, the
 * two hole cards ordered high first, the action history with a current action, and flags for hero,
 * button, still playing, winner and friendly. Chips move through reduceAmount and increaseAmount,
 * which also keep a stack figure that changes only with forced bets. Actions go through
 * setCurrentAction, which folds a preceding blind into the new amount and records stage and round.
 * The card string getters need setCards to have run first.
 */
package jdp.listeners.RAW_Integration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.util.Pair;

import jdp.jdclient.Range;
import jdp.utils.Card;
import jdp.utils.GameStage;
import jdp.utils.PlayerActions;

public class PlayerInfo {

    private String seatNumber;
    private String name;
    /**
     * currentAmount follows every chip change, midAmount only forced bets, and initialAmount keeps
     * the constructor value since nothing here changes it.
     */
    private Double currentAmount;
    private Double midAmount;
    private Double initialAmount;
    private Double addedInPot = 0d;
    private String playerPosition;
    private Card card1;
    private Card card2;
    private Boolean isHero = false;
    private Boolean isButton = false;
    private Boolean isPlaying = true;
    private Boolean isWinner;
    private Boolean isFriendly = false;
    /**
     * Null unless set; it is only stored and returned here.
     */
    private Double changeCheckActionToCallValue = null;
    private Range range;
    public Boolean isAutoAllIn = false;


    /**
     * Every action in order; currentAction is the same pair as the last entry until
     * resetCurrentAction clears it.
     */
    private List<Pair<PlayerActions, Double>> allActions = new ArrayList<Pair<PlayerActions, Double>>();
    private Pair<PlayerActions, Double> currentAction = null;

    /**
     * Set by setCurrentAction to the stage and round of the latest action.
     */
    public GameStage reactionInStage = null;
    public Integer reactionInRound = null;

    /**
     * Last amount passed to reduceAmount or setLastActionValue; increaseAmount leaves it
     * unchanged.
     */
    private double lastActionValue = 0.0;

    public PlayerInfo(String name, String seat, Double amount) {
        this.seatNumber = seat;
        this.name = name;
        this.currentAmount = amount;
        this.midAmount = amount;
        this.initialAmount = amount;
    }


    public Card getCard1() {
        return card1;
    }

    public Card getCard2() {
        return card2;
    }

    /**
     * Example: stack 100 and SMALL_BLIND 0.5 gives current 99.5, mid 99.5 and pot share 0.5; a
     * later RAISE of 3 gives current 96.5 and pot share 3.5, and leaves mid at 99.5.
     */
    public void reduceAmount(Double delta, PlayerActions action) {

        if (Objects.nonNull(delta)) {
            lastActionValue = delta;
        }

        currentAmount -= delta;
        addedInPot += delta;

        if (action == PlayerActions.ANTE || action == PlayerActions.BIG_BLIND || action == PlayerActions.SMALL_BLIND ||
                action == PlayerActions.BUTTON_BLIND || action == PlayerActions.STRADDLE) {
            midAmount -= delta;
        }
    }

    /**
     * Adds back to the stack without touching the pot share or the last action value; mid moves
     * only for ante, blinds and button blind, not straddle.
     */
    public void increaseAmount(Double delta, PlayerActions action) {
        currentAmount += delta;

        if (action == PlayerActions.ANTE || action == PlayerActions.BIG_BLIND || action == PlayerActions.SMALL_BLIND ||
                action == PlayerActions.BUTTON_BLIND) {
            midAmount += delta;
        }

    }

    /**
     * Stores the card that biggerThan ranks higher as card1; if the first is not bigger, ties
     * included, the second goes first.
     */
    public void setCards(String card1, String card2) {
        Card tempCard1 = new Card(card1);
        Card tempCard2 = new Card(card2);


        if (tempCard1.biggerThan(tempCard2)) {
            this.card1 = tempCard1;
            this.card2 = tempCard2;
        } else {
            this.card1 = tempCard2;
            this.card2 = tempCard1;
        }
    }

    public String getName() {
        return name;
    }

    public void setButton() {
        isButton = true;
    }

    public void setHero() {
        isHero = true;
    }

    public Double getCurrentAmount() {
        return currentAmount;
    }

    public Double getInitialAmount() {
        return initialAmount;
    }

    public Double getMidAmount() {
        return midAmount;
    }

    public boolean isHero() {
        return isHero;
    }

    public boolean isButton() {
        return isButton;
    }

    public void setPlayerPosition(String position) {
        this.playerPosition = position;
    }

    /**
     * Also settles the winner flag, which otherwise stays null until won or lost is called.
     */
    public void fold() {
        this.isPlaying = false;
        this.isWinner = false;
    }

    public String getPosition() {
        return playerPosition;
    }

    public void won() {
        this.isWinner = true;
    }

    public void lost() {
        this.isWinner = false;
    }


    public PlayerActions getCurrentAction() {
        if (currentAction == null) {
            return null;
        }

        return currentAction.getKey();
    }

    public Pair<PlayerActions, Double> getFullLastAction() {
        return currentAction;
    }

    public void resetCurrentAction() {
        this.currentAction = null;
    }

    /**
     * Example: a history ending in BIG_BLIND 1 followed by CALL 2 records CALL 3; an ante or
     * straddle before it is not added.
     */
    public void setCurrentAction(PlayerActions action, Double actionAmount, GameStage stage, Integer round) {
        // A preceding blind is counted into the amount of this action
        if ( allActions.size() > 0 &&
            (allActions.get(allActions.size() - 1).getKey() == PlayerActions.BIG_BLIND ||
                    allActions.get(allActions.size() - 1).getKey() == PlayerActions.BUTTON_BLIND ||
                    allActions.get(allActions.size() - 1).getKey() == PlayerActions.SMALL_BLIND)) {
            actionAmount += allActions.get(allActions.size() - 1).getValue();
        }


        this.reactionInRound = round;
        this.reactionInStage = stage;

        this.currentAction = new Pair<>(action, actionAmount);
        allActions.add(currentAction);
    }

    public boolean isStillPlaying() {
        return isPlaying;
    }

    public String getHandCard1() {
        return card1.toString();
    }

    public String getHandCard2() {
        return card2.toString();
    }

    public String getHandCardsString() {
        return card1.toString() + card2.toString();
    }

    public String getHandCardRankString() {
        // Uses the card values high card first, as setCards ordered them, followed by s when both
        // cards share a type and o otherwise.
        String suited = card1.getType().equals(card2.getType())  ? "s": "o";
        return card1.getValue()  + card2.getValue()  + suited;
    }


    /**
     * Falls back to the history when the current action was reset, and gives null only when
     * nothing has been recorded.
     */
    public PlayerActions getLastAction() {
        if (currentAction != null) {
            return currentAction.getKey();
        }
        if (allActions.size() == 0) {
            return null;
        }
        return allActions.get(allActions.size() - 1).getKey();
    }

    public void markAsFriendly() {
        isFriendly = true;
    }

    public Boolean isFriendly() {
        return isFriendly;
    }

    public Double getAddedInPot() {
        return addedInPot;
    }

    public Double getChangeCheckActionToCallValue() {
        return changeCheckActionToCallValue;
    }

    public void setChangeCheckActionToCallValue(Double changeCheckActionToCallValue) {
        this.changeCheckActionToCallValue = changeCheckActionToCallValue;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {

        this.range = range;

    }

    public double getLastActionValue() {
        return lastActionValue;
    }

    public void setLastActionValue(double lastActionValue) {
        this.lastActionValue = lastActionValue;
    }
}
