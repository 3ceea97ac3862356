/*
 * Abstract base for strategy managers. It tracks the current and previous Action in a strategy,
 * flags for showdown, enemy decisions and load errors, and which StrategyStates have loaded.
 * loadStrategy stores the table set and resets the current node to a new Action "r". It then calls
 * the subclass's processLoading: success marks that state loaded, and failure sets
 * isErrorReceived. Subclasses supply loading, action lists, selection, reset and action codes.
 */
package jdp.jdclient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jdp.StrategyManagers.StrategyStates;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.PlayerActions;

public abstract class StrategyManager {
	
	/**
	 * A state missing from the map counts as not loaded.
	 */
	private Map<StrategyStates,Boolean> strategyLoaded = new HashMap<StrategyStates,Boolean>();
	
	protected TableSet current_table_set;
	public Action current_node;
	public Action previous_node;
	public Boolean isShowdown = false;
	protected boolean is_enemy_decision = false;
	public Boolean isErrorReceived = false;
	protected List<Action> action_list;
	private StrategyStates currentState;
	
	/**
	 * On failure the state stays unloaded; this method sets isErrorReceived but does not clear it
	 * after a later success.
	 */
	public void loadStrategy(TableSet situation, StrategyStates state) {
		this.current_table_set = situation;
		this.current_node = new Action("r", null);
		boolean success = processLoading(state);
		if (success) {
			afterLoading(state);
		} else {
			this.isErrorReceived = true;
		}
	}
	
	public abstract boolean processLoading(StrategyStates state);
	
	private void afterLoading(StrategyStates state) {
		strategyLoaded.put(state, true);
	}
	
	public abstract void setSelectedAction(Action action);

	public abstract List<Action> getActionList(Action action);

	public abstract List<Action> getActionList(String player, RawGameDetails details);

	/**
	 * Returns false for any state that was never loaded.
	 */
	public boolean isStrategyLoaded(StrategyStates state) {
		if (strategyLoaded.containsKey(state)) {
			return strategyLoaded.get(state);
		} else {
			return false;
		}
	}
	
	public boolean isEnemyAction() {
		return is_enemy_decision;
	}
	
	public abstract void reset();
	
	/**
	 * Subclasses may override this to supply extra text.
	 */
	public String getAdditionalInformation() {
		// returns null
		return null;
	}

	public  StrategyStates getCurrentState() {
		return this.currentState;
	}

	public  void setCurrentState(StrategyStates state) {
		this.currentState = state;
	}

	/**
	 * Returns current_node, which loadStrategy sets to the "r" Action.
	 */
	public Action getLastAction() {
		return this.current_node;
	}
	
	public abstract String getActionCodeForStrategy(PlayerActions action);
}
