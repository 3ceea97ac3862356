package jdp.utils;

/**
 * Actions a player can take or be recorded with in a hand, forced bets included.
 */
public enum PlayerActions {
    RAISE, CHECK, BET, CALL, FOLD, ANTE, BUTTON_BLIND, COLLECT, BIG_BLIND, SMALL_BLIND, STRADDLE;
}
