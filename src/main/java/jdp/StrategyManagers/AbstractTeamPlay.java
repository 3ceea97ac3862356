package jdp.StrategyManagers;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jdp.jdclient.Action;
import jdp.listeners.RAW_Integration.RawGameDetails;

/**
 * Helpers that read and steer a list of strategy actions by action code. The force methods change
 * the given list in place and return that same list.
 */
public abstract class AbstractTeamPlay {

    /**
     * Steers the strategy's actions for the hand in rawGameDetails and returns the list to use.
     */
    public abstract List<Action> applyTeamPlay(List<Action> actions, RawGameDetails rawGameDetails);

    /**
     * Clears every selection first, so each force method leaves at most one action selected.
     */
    protected void resetActions(List<Action> actionList){
        actionList.forEach(p-> p.setRandom_selected(false));
    }

    protected int getFoldProbability(List<Action> actionList){
        return getActionProbability(actionList, "FOLD");
    }

    protected int getCheckProbability(List<Action> actionList){
        return getActionProbability(actionList, "CHECK");
    }

    /**
     * Takes the more likely of CHECK and FOLD. Returns 0 when neither is present.
     */
    protected int getCheckFoldProbability(List<Action> actionList){
        return Optional
                .ofNullable(getHighestProbabilityAction(actionList, List.of("CHECK", "FOLD")))
                .map(action -> action.getProbability().intValue())
                .orElse(0);
    }

    protected int getCheckCallProbability(List<Action> actionList){
        return Optional
                .ofNullable(getHighestProbabilityAction(actionList, List.of("CHECK", "CALL")))
                .map(action -> action.getProbability().intValue())
                .orElse(0);
    }

    protected int getRaiseCallProbability(List<Action> actionList){
        return Optional
                .ofNullable(getHighestProbabilityAction(actionList, List.of("RAISE", "CALL")))
                .map(action -> action.getProbability().intValue())
                .orElse(0);
    }

    protected int getCallProbability(List<Action> actionList){
        return getActionProbability(actionList, "CALL");
    }

    /**
     * Returns the largest probability among actions with exactly this code, truncated to int (37.8
     * gives 37). Null probabilities are skipped, and 0 is returned when nothing matches.
     */
    private int getActionProbability(List<Action> actionList, String action) {
        return actionList
                .stream()
                .filter(p-> action.equals(p.action_code))
                .map(Action::getProbability)
                .filter(Objects::nonNull)
                .mapToInt(Double::intValue)
                .max()
                .orElse(0);
    }

    protected int getHighestRaiseProbability(List<Action> actionList){
        return Optional
                .ofNullable(getHighestProbabilityAction(actionList, List.of("RAISE", "BET")))
                .map(action -> action.getProbability().intValue())
                .orElse(0);
    }

    protected int getHighestRaiseValue(List<Action> actionList){
        return Optional
                .ofNullable(getHighestValueAction(actionList, List.of("RAISE", "BET")))
                .map(Action::getAction_value)
                .orElse(0);
    }

    protected List<Action> forceFoldOrCheck(List<Action> actionList){
        return forceAction(actionList, List.of("FOLD", "CHECK"));
    }

    protected List<Action> forceCall(List<Action> actionList){
        // Appends a synthetic CALL when neither CALL nor CHECK is offered, so forceAction always
        // has something to select.
        if(actionList.stream().noneMatch(p-> List.of("CALL", "CHECK").contains(p.action_code))){
            actionList.add(getCallActon());
        }
        return forceAction(actionList, List.of("CALL", "CHECK"));
    }

    /**
     * Selects the first matching action in list order, not the most probable one. If nothing
     * matches, no action is left selected.
     */
    private List<Action> forceAction(List<Action> actionList, List<String> actions){
        resetActions(actionList);
        actionList.stream()
                .filter(p -> actions.contains(p.action_code))
                .findFirst()
                .ifPresent(p -> p.setRandom_selected(true));
        return actionList;
    }

    protected List<Action> forceRaise(List<Action> actionList){
        resetActions(actionList);
        Action highestRaise = getHighestProbabilityAction(actionList, List.of("RAISE", "BET"));
        if(highestRaise != null) {
            highestRaise.setRandom_selected(true);
        }
        return actionList;
    }

    protected List<Action> forceCallRaise(List<Action> actionList){
        resetActions(actionList);
        Action highestRaise = getHighestProbabilityAction(actionList, List.of("RAISE", "CALL"));
        if(highestRaise != null) {
            highestRaise.setRandom_selected(true);
        }
        return actionList;
    }

    protected List<Action> forceAllIn(List<Action> actionList){
        resetActions(actionList);
        // A synthetic RAISE of 99999 is added whenever no RAISE exists. An existing BET alone does
        // not prevent it.
        if(actionList.stream().noneMatch(p-> p.action_code.equals("RAISE"))){
            actionList.add(getAllInActon());
        }
        // Picks the largest action_value among RAISE and BET, so the synthetic 99999 raise wins
        // unless a larger one is already listed.
        Action highestRaise = getHighestValueAction(actionList, List.of("RAISE", "BET"));
        if(highestRaise != null) {
            highestRaise.setRandom_selected(true);
        }
        return actionList;
    }

    private Action getAllInActon() {
        Action allIn = new Action("r:0");
        allIn.action_code = "RAISE";
        allIn.action_value = 99999;
        return allIn;
    }

    private Action getCallActon() {
        Action call = new Action("r:0");
        call.action_code = "CALL";
        call.action_value = 0;
        return call;
    }

    /**
     * Comparator.comparing unboxes nothing and calls compareTo, so a null probability throws
     * NullPointerException once two matching actions are compared. getActionProbability skips
     * nulls instead.
     */
    protected Action getHighestProbabilityAction(List<Action> actionList, List<String> actionCodes) {
        return actionList.stream()
                .filter(p -> actionCodes.contains(p.action_code))
                .max(Comparator.comparing(Action::getProbability))
                .orElse(null);
    }

    protected Action getHighestValueAction(List<Action> actionList, List<String> actionCodes) {
        return actionList.stream()
                .filter(p -> actionCodes.contains(p.action_code))
                .max(Comparator.comparing(Action::getAction_value))
                .orElse(null);
    }
}
