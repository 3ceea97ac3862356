/*
 * Static helpers that pick the nearest integer and match a two-card hand against nut hands.
 */
package jdp.utils;

import java.util.List;
import java.util.Map;

public class General {
    /**
     * Keeps the first value and replaces it only when another is strictly closer, so ties go to
     * the earlier value: finding 5 in [3, 7] gives 3. Empty input gives null.
     */
    public static Integer closestValue(Integer find, Iterable<Integer> values) {
        Integer closest = null;
        for (Integer value : values) {
            if (closest == null) {
                closest = value;
            }
            if (Math.abs(closest - find) > Math.abs(value - find)) {
                closest = value;
            }
        }
        return closest;
    }

    /**
     * Map keys are ignored. If an entry's first string is longer than one character, the hand must
     * contain both exact cards. Otherwise only the ranks of the hand's first two cards are
     * compared, in either order, so entry [A, K] matches hand [Kd, As].
     */
    public static boolean isHandNuts(Map<Integer, List<String>> NUTS, List<String> hand) {
        if (NUTS.isEmpty()) return false;

        String handCard1 = hand.get(0).substring(0, 1);
        String handCard2 = hand.get(1).substring(0, 1);

        for (Map.Entry<Integer, List<String>> nut : NUTS.entrySet()) {

            String card1 = nut.getValue().get(0);
            String card2 = nut.getValue().get(1);

            if (card1.length() > 1) {
                if (hand.contains(card1) && hand.contains(card2)) {
                    return true;
                }
            } else {
                if ((handCard1.equals(card1) && handCard2.equals(card2)) || (handCard1.equals(card2) && handCard2.equals(card1))) {
                    return true;
                }
            }
        }
        return false;
    }


}
