/*
 * Betting rounds of a hand, in the order they are played.
 */
package jdp.utils;

public enum GameStage {
    PREFLOP, FLOP, TURN, RIVER;
}
