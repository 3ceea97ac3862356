/*
 * The four betting rounds of a hand, from preflop to river.
 */
package jdp.StrategyManagers;

public enum StrategyStates {
    PREFLOP,
    FLOP,
    TURN,
    RIVER
}
