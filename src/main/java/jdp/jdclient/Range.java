package jdp.jdclient;

/**
 * Preflop range of a player, built up by RangeExtractor from the player's actions. The value is
 * the code that ranges.txt and hand_strength.txt keys use after the position, e.g. "BU_R".
 */
public enum Range {
    CALL("C"),
    RAISE("R"),
    THREE_BET("3B"),
    CALL_CALL("CC"),
    CALL_RAISE("CR"),
    CALL_THREE_BET("C3B");

    private final String value;

    Range(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
