/*
 * Table sizes, with one constant per player count from two to eight.
 */
package jdp.utils;

public enum GameType {
    PLAYERS_2, PLAYERS_3, PLAYERS_4, PLAYERS_5, PLAYERS_6, PLAYERS_7, PLAYERS_8;
}
