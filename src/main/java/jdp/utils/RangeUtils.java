/*
 * Helpers that build a range code from game details and look up ranges and hand strengths by code.
 * They note in a caller-supplied StringBuilder why strengths came back empty.
 */
package jdp.utils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jdp.jdclient.HansStrengthMap;
import jdp.jdclient.PlayerRangeMap;
import jdp.listeners.RAW_Integration.RawGameDetails;

public class RangeUtils {
    public static String getRangeCode(RawGameDetails rawGameDetails) {
        return RangeExtractor.getRangeCode(rawGameDetails.getActivePlayers(), rawGameDetails.getPreflopRaiseCount());
    }

    public static List<String> getRanges(String rangeCode) {
        return PlayerRangeMap.getRange(rangeCode);
    }

    /**
     * A null code, or a null or zero raise count, skips the lookup. Otherwise the key is the code,
     * an underscore and the count, so code X with 2 raises looks up X_2. Both empty outcomes
     * return Collections.emptyList(), which cannot be modified.
     */
    public static List<String> getHandStrengths(String rangeCode, Integer postFlopRaiseCount, StringBuilder comment) {
        if (Objects.isNull(rangeCode) || Objects.isNull(postFlopRaiseCount) || postFlopRaiseCount == 0) {
            comment.append("   no RAISES, default hand strengths used");
            return Collections.emptyList();
        } else {
            String rangeCodeWithRaiseCount = rangeCode + "_" + postFlopRaiseCount;
            List<String> handStrengths = HansStrengthMap.getStrength(rangeCodeWithRaiseCount);

            comment.append("   Hand Strengths code: ").append(rangeCodeWithRaiseCount);
            if (handStrengths == null) {
                comment.append(" !!! NOT FOUND !!! in hand_strength.txt");
                return Collections.emptyList();
            }
            return handStrengths;
        }
    }
}
