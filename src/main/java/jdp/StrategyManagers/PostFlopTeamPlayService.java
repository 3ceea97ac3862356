/*
 * Re-picks which offered action is flagged as randomly selected after the flop and records the
 * reasoning in a text buffer. applyTeamPlay finds the flagged action and sends it down one path. A
 * river fold on a board whose absolute nut rank is 1 is forced to a call. With team play off, only
 * a straddle fold rule applies. With known cards and fewer than two friendly players active, a
 * table of nut-point rules is used; otherwise the hero's win rate is compared with friendly
 * players' known hands. The buffer is cleared at the start of every applyTeamPlay call, so
 * getMessage must be read before the next call.
 */
package jdp.StrategyManagers;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jdp.hand_rank.HandRankPayload;
import jdp.hand_rank.HandRankResult;
import jdp.hand_rank.HandRankService;
import jdp.jdclient.Action;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.GameStage;
import jdp.utils.LogLevel;
import jdp.utils.Logger;
import jdp.utils.RangeUtils;

public class PostFlopTeamPlayService extends AbstractTeamPlay {

    /**
     * Holds the explanation for one applyTeamPlay call only; getMessage returns it as built so
     * far.
     */
    private final StringBuilder comment = new StringBuilder();
    private final HandRankService handRankService = new HandRankService();

    @Override
    public List<Action> applyTeamPlay(List<Action> actions, RawGameDetails rawGameDetails) {
        // Clearing first keeps the previous call's explanation out of this one.
        comment.setLength(0);
        // Only the first flagged action counts; with none flagged the list comes back untouched
        // and the message stays empty.
        Action selectedAction = actions.stream().filter(Action::getRandom_selected).findFirst().orElse(null);
        if (selectedAction == null) {
            return actions;
        }

        // Checked before the bomb-pot and team-play tests, so this override applies in every game
        // type.
        if ("FOLD".equals(selectedAction.action_code) && GameStage.RIVER.equals(rawGameDetails.currentStage) &&
                handRankService.getAbsoluteNutRank(rawGameDetails.getBoard()) == 1) {
            comment.append("TOP NUTS !!! Fold to CALL");
            return forceCall(actions);
        }

        // isHUStrategy returns false for every input, so execution always continues past this
        // check.
        if (isHUStrategy(selectedAction, rawGameDetails)) {
            return actions;
        }

        if (rawGameDetails.isBombPot()) {
            comment.append("BOMB POT no team play rules").append(System.lineSeparator());
            return actions;
        }

        if (!rawGameDetails.isUseTeamPlayStrategy()) {
            return applyNonTeamPlay(actions, rawGameDetails, selectedAction);
        }

        // Nut points need known cards; with two or more friendly players active the
        // win-probability path below is used instead.
        if (!rawGameDetails.getKnownCards().isEmpty() && rawGameDetails.getActiveFriendlyPlayersCount() < 2) {
            return applyNutPoints(actions, rawGameDetails, selectedAction);
        }

        return applyHandRank(actions, rawGameDetails, selectedAction);
    }

    /**
     * Rules are tried in a fixed order and the first match returns, so order decides the outcome:
     * a CALL with nut points -20 and fold probability 6 meets rule 1 and is never considered for
     * rule 1.1.
     */
    private List<Action> applyNutPoints(List<Action> actions, RawGameDetails rawGameDetails,
                                        Action selectedAction) {

        double betSize = getBetSize(rawGameDetails);
        // The pot before the current raise, matching the denominator used in getBetSize.
        double pot = rawGameDetails.getPot() - rawGameDetails.getCurrentRaise();

        comment.append("TEAM PLAY STRATEGY >>>");
        String rangeCode = RangeUtils.getRangeCode(rawGameDetails);
        comment.append("   Enemy Range: ").append(rangeCode.isEmpty() ? " FULL RANGE" : rangeCode).append(" ");
        List<String> ranges = RangeUtils.getRanges(rangeCode);
        // A missing range is only reported here; the null list is still passed to the strength and
        // nut-point calculations.
        if (ranges == null) {
            comment.append(" !!! NOT FOUND !!! in ranges.txt");
        }
        List<String> handStrengths = RangeUtils.getHandStrengths(rangeCode, rawGameDetails.getPostFlopRaiseCount(), comment);
        double heroHandStrength = getHandStrength(rawGameDetails, ranges, handStrengths);

        int nutPoints = handRankService.getNutPoints(rawGameDetails, ranges, comment);

        // SPR stays 0 when that pot is 0, which avoids dividing by zero and fails every spr > 1
        // test below.
        double spr = 0;
        if (pot != 0) {
            spr = rawGameDetails.getMaxLoss().doubleValue() / pot;
        }

        comment.append(System.lineSeparator());
        comment.append(String.format("CALCULATED: Hero hand strength: %.2f   Nut points: %s   SPR: %.2f   BET size: %.2f",
                heroHandStrength, nutPoints, spr, betSize));
        comment.append(System.lineSeparator());

        comment.append("RESULT: ");

        if ("CALL".equals(selectedAction.action_code) && nutPoints <= -15 && getFoldProbability(actions) > 5) {
            comment.append(" (RULE no.: 1)");
            return forceFoldOrCheck(actions);
        }
        // Example: a CALL with nut points 18, highest raise probability 4 and hand strength 40 is
        // turned into a raise.
        if ("CALL".equals(selectedAction.action_code) && nutPoints >= 15 && getHighestRaiseProbability(actions) > 3 && heroHandStrength <= 50) {
            comment.append(" (RULE no.: 1.1)");
            return forceRaise(actions);
        }
        if ("RAISE".equals(selectedAction.action_code) && nutPoints <= -15 && getFoldProbability(actions) > 5) {
            comment.append(" (RULE no.: 2)");
            return forceFoldOrCheck(actions);
        }
        if ("RAISE".equals(selectedAction.action_code) && nutPoints <= 5 && getCallProbability(actions) > 5 && heroHandStrength <= 30) {
            comment.append(" (RULE no.: 2.1)");
            return forceCall(actions);
        }
        // Reached only when rule 2 did not fire, that is when fold probability is 5 or less with
        // the same nut points.
        if ("RAISE".equals(selectedAction.action_code) && nutPoints <= -15 && getCallProbability(actions) > 5 && selectedAction.getEv_value() < 0) {
            comment.append(" (RULE no.: 3)");
            return forceCall(actions);
        }
        if ("BET".equals(selectedAction.action_code) && nutPoints <= 5 && getCheckProbability(actions) > 0 && selectedAction.getEv_value() < 0) {
            comment.append(" (RULE no.: 4)");
            return forceFoldOrCheck(actions);
        }
        // If no action with a listed code exists, the list is returned unchanged and the message
        // ends after "RESULT: " with no rule noted.
        if ("FOLD".equals(selectedAction.action_code)) {
            if (nutPoints >= 12 && getRaiseCallProbability(actions) > 5) {
                return setHighestProbabilityAction(actions, List.of("CALL", "RAISE"), selectedAction.action_code, " (RULE no.: 6)");
            }
            // Rule 6 returns whenever its test holds, so with 25 or more nut points this rule is
            // reached only when raise/call probability is 5 or less.
            if (nutPoints >= 25 && GameStage.RIVER.equals(rawGameDetails.currentStage) && heroHandStrength <= 35 && spr > 1) {
                return setAllInAction(actions, selectedAction.action_code, " (RULE no.: 6.1)");
            }
            if (nutPoints >= 25 && heroHandStrength > 15) {
                return setHighestProbabilityAction(actions, List.of("RAISE"), selectedAction.action_code, " (RULE no.: 6.2)");
            }
        }
        if ("CHECK".equals(selectedAction.action_code)) {
            if (nutPoints >= 14 && selectedAction.getEv_value() < 10 && getHighestRaiseProbability(actions) > 2) {
                return setHighestProbabilityAction(actions, List.of("BET", "RAISE"), selectedAction.action_code, " (RULE no.: 7)");
            }
            // Reached only when rule 7 did not return, for example a CHECK with nut points 20,
            // hand strength 20, SPR 1.5 and EV of 10 or more.
            if (nutPoints >= 20 && heroHandStrength <= 25 && spr > 1) {
                return setHighestProbabilityAction(actions, List.of("BET", "RAISE"), selectedAction.action_code, " (RULE no.: 7.1)");
            }
        }
        comment.append(" no team play rule applied.");
        return actions;
    }

    /**
     * The current raise, capped at the hero's stack, as a percent of the pot before it; 0 with no
     * raise.
     */
    static double getBetSize(RawGameDetails rawGameDetails) {
        double betSize = 0;
        double pot = rawGameDetails.getPot() - rawGameDetails.getCurrentRaise();
        if (rawGameDetails.getCurrentRaise() > 0) {
            double currentAmount = rawGameDetails.getHeroPlayer().getCurrentAmount();
            // When the raise exceeds the hero's stack, the stack is what the hero can put in;
            // example: pot 300 holding a raise of 100 with a stack of 50 gives 50 * 100 / 200 =
            // 25.
            if (rawGameDetails.getCurrentRaise() > currentAmount) {
                betSize = (currentAmount * 100) / pot;
            } else {
                betSize = (rawGameDetails.getCurrentRaise() * 100) / pot;
            }
        }
        return betSize;
    }

    /**
     * resetActions runs before the new flag is set, so that flag is not undone; with no matching
     * action nothing is changed or appended.
     */
    private List<Action> setHighestProbabilityAction(List<Action> actions, List<String> actionCodes, String oldActionCode, String rule) {
        Optional.ofNullable(getHighestProbabilityAction(actions, actionCodes))
                .ifPresent(action -> {
                    resetActions(actions);
                    action.setRandom_selected(true);
                    setNutMessage(oldActionCode, action.action_code, rule);
                });
        return actions;
    }

    /**
     * The RAISE or BET with the largest action value is taken as the all-in choice, and the
     * message reports it as ALL IN.
     */
    private List<Action> setAllInAction(List<Action> actions, String oldActionCode, String rule) {
        actions.stream()
                .filter(a -> List.of("RAISE", "BET").contains(a.action_code))
                .max(Comparator.comparing(Action::getAction_value))
                .ifPresent(action -> {
                    resetActions(actions);
                    action.setRandom_selected(true);
                    setNutMessage(oldActionCode, "ALL IN", rule);
                });
        return actions;
    }

    private void setNutMessage(String oldAction, String newAction, String rule) {
        comment.append(String.format(" changing action %s to %s", oldAction, newAction))
                .append(rule);
    }

    private double getHandStrength(RawGameDetails rawGameDetails, List<String> ranges, List<String> handStrengths) {
        // The board goes in as a flop list plus separate turn and river cards, the same shape
        // getNutPoints uses.
        return handRankService.getHeroWinRateVsRange(rawGameDetails.getHeroHand(),
                List.of(rawGameDetails.getFlopCard1(), rawGameDetails.getFlopCard2(), rawGameDetails.getFlopCard3()),
                rawGameDetails.getTurnCard(), rawGameDetails.getRiverCard(), ranges, handStrengths);
    }

    private boolean isHUStrategy(Action selectedAction, RawGameDetails rawGameDetails) {
        return false;
    }

    private List<Action> applyNonTeamPlay(List<Action> actions, RawGameDetails rawGameDetails, Action selectedAction) {
        // Applies only in straddle pots with more than two active players and enough raise/call
        // probability to pick from.
        if (rawGameDetails.isStraddle() && Objects.nonNull(selectedAction) && "FOLD".equals(selectedAction.action_code)
                && rawGameDetails.getActivePlayers().size() > 2 && getRaiseCallProbability(actions) > 2) {
            Logger.log(LogLevel.INFO, "POSTFLOP_STRATEGY", "FOLD to CALL. fold prc: " + selectedAction.getProbability().toString());
            return forceCallRaise(actions);
        }
        return actions;
    }

    private List<Action> applyHandRank(List<Action> actions, RawGameDetails rawGameDetails, Action selectedAction) {
        HandRankPayload handRankPayload = new HandRankPayload(rawGameDetails);
        // Without two friendly players and known cards for both the hero and others, the list
        // returns unchanged and no RESULT line is written.
        if (rawGameDetails.getActiveFriendlyPlayersCount() >= 2 && !Objects.isNull(handRankPayload.getHeroCards())
                && !handRankPayload.getHeroCards().isEmpty() && !handRankPayload.getVillainCards().isEmpty()) {
            HandRankResult handRankResult = handRankService.getPlayerWinProbabilities(handRankPayload);
            comment.append(String.format("Hero win rate: %s vs other hands %s",
                    handRankResult.getHeroWinPercentage(), handRankResult.getHandWinPercentage().toString()));
            comment.append(System.lineSeparator());
            comment.append("RESULT: ");
            // Checked first and covering every non-fold choice, so the later CHECK, RAISE, CALL
            // and BET rules apply only when isMoreStrongHands is false.
            if (handRankResult.isMoreStrongHands() && !actions.isEmpty() &&
                    List.of("BET", "RAISE", "CALL", "CHECK").contains(selectedAction.action_code)) {
                comment.append("CHANGE RAISE to CALL/BET to CHECK. Two player has more than 25 prc (RULE no.: 9)");
                return forceCall(actions);
            }
            // Example: a CHECK with hero win rate 80 and EV -1 becomes a raise when any raise
            // probability is above 0.
            if ("CHECK".equals(selectedAction.action_code) && handRankResult.getHeroWinPercentage() > 75
                    && selectedAction.getEv_value() < 0 && getHighestRaiseProbability(actions) > 0) {
                comment.append("CHANGE CHECK to BET. Hero prc > 75, negative ev (RULE no.: 9.5)");
                return forceRaise(actions);
            } else if (handRankResult.isHeroRankHighest()) {
                comment.append("Keep RAISE/CALL (RULE no.: 10)");
                return actions;
            } else if ("FOLD".equals(selectedAction.action_code)
                    && handRankResult.getHeroWinPercentage() >= 25 && getCallProbability(actions) > 0) {
                comment.append("CHANGE FOLD to CALL. Hero has more than 25 prc. (RULE no.: 11)");
                return forceCall(actions);
            } else if (List.of("RAISE", "CALL").contains(selectedAction.action_code) && selectedAction.getEv_value() < 0) {
                comment.append("Change to FOLD. Negative ev.  (RULE no.: 12)");
                return forceFoldOrCheck(actions);
            } else if ("BET".equals(selectedAction.action_code)) {
                comment.append("Change to CHECK. (RULE no.: 13)");
                return forceFoldOrCheck(actions);
            }
            comment.append(" no team play rule applied.");
            return actions;
        }

        return actions;
    }

    public String getMessage() {
        return comment.toString();
    }
}
