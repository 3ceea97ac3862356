package jdp.utils;

import java.util.List;
import java.util.Objects;

import jdp.jdclient.Range;
import jdp.listeners.RAW_Integration.PlayerInfo;

public class RangeExtractor {
    /**
     * With no previous range, only CALL or RAISE starts one. A call after CALL, RAISE or
     * THREE_BET, or their CALL_ forms, gives the matching CALL_ range. A raise after a call gives
     * RAISE, and a raise after RAISE, CALL_RAISE or CALL_THREE_BET gives THREE_BET. Anything else
     * returns previousRange, which may be null.
     */
    public static Range getRange(PlayerActions action, Range previousRange) {
        if (Objects.isNull(previousRange)) {
            if (action.equals(PlayerActions.CALL)) return Range.CALL;
            else if (action.equals(PlayerActions.RAISE)) return Range.RAISE;

        } else {
            if (action.equals(PlayerActions.CALL)) {
                if (previousRange.equals(Range.CALL) || previousRange.equals(Range.CALL_CALL)) return Range.CALL_CALL;
                else if (previousRange.equals(Range.RAISE) || previousRange.equals(Range.CALL_RAISE))
                    return Range.CALL_RAISE;
                else if (previousRange.equals(Range.THREE_BET) || previousRange.equals(Range.CALL_THREE_BET))
                    return Range.CALL_THREE_BET;

            } else if (action.equals(PlayerActions.RAISE)) {
                if (previousRange.equals(Range.CALL) || previousRange.equals(Range.CALL_CALL)) return Range.RAISE;
                else if (previousRange.equals(Range.RAISE) || previousRange.equals(Range.CALL_RAISE) || previousRange.equals(Range.CALL_THREE_BET))
                    return Range.THREE_BET;
            }
        }
        return previousRange;
    }

    /**
     * Only players who are neither friendly nor hero count. Several of them give "2+_" plus the
     * THREE_BET, RAISE or CALL value for 2+, 1 or 0 preflop raises. One gives position_range, and
     * none or a missing range gives "".
     */
    public static String getRangeCode(List<PlayerInfo> players, int preflopRaiseCount) {
        List<PlayerInfo> enemys = players.stream().filter(p -> !p.isFriendly() && !p.isHero()).toList();
        if (enemys.isEmpty()) {
            return "";
        }
        if (enemys.size() > 1) {
            if (preflopRaiseCount > 1) {
                return "2+" + "_" + Range.THREE_BET.getValue();
            } else if (preflopRaiseCount > 0) {
                return "2+" + "_" + Range.RAISE.getValue();
            } else {
                return "2+" + "_" + Range.CALL.getValue();
            }
        } else {
            PlayerInfo enemy = enemys.get(0);
            if (enemy.getRange() == null) return "";
            return enemy.getPosition() + "_" + enemys.get(0).getRange().getValue();
        }
    }
}
