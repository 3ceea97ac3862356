/*
 * Turns the board, known cards and an opponent range into one nut-points score. getNutPoints
 * builds a lookup code from the board's nut code, whether a raise is being faced, whether the
 * river is out, and the post-flop raise count. It fetches the matching hand-strength list from
 * NutHansStrengthMap and passes it with the board, the known cards as dead cards and the range to
 * getHandRankCounts, which subclasses supply. When a raise is faced, value and draw lists are
 * scored separately and half the draw score is subtracted. Lookup codes with no list are reported
 * in the caller's buffer, and their missing list is still passed on.
 */
package jdp.hand_rank;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jdp.jdclient.NutHansStrengthMap;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.GameStage;

public abstract class AbstractHandRankService {

    public int getNutPoints(RawGameDetails rawGameDetails, List<String> ranges, StringBuilder comment) {
        // With no known cards the score is 0, which meets none of the caller's nut-point
        // thresholds.
        if (rawGameDetails.getKnownCards().isEmpty()) {
            return 0;
        }
        NutPayload nutPayload = getNutPayload(rawGameDetails, ranges);
        // Only the river gets its own codes; flop and turn share theirs.
        String roundPrefix = GameStage.RIVER.equals(rawGameDetails.currentStage) ? "RIVER_" : "";
        String boardNutCode = HandRankUtils.getBoardNutCode(
                List.of(rawGameDetails.getFlopCard1(), rawGameDetails.getFlopCard2(), rawGameDetails.getFlopCard3()),
                rawGameDetails.getTurnCard(),
                rawGameDetails.getRiverCard());
        if (rawGameDetails.getCurrentRaise() > 0) {
            // Example: facing the second post-flop raise on the river gives the board code
            // followed by RAISE_VALUE_RIVER_2.
            String valueCode = boardNutCode + "RAISE_VALUE_" + roundPrefix + rawGameDetails.getPostFlopRaiseCount();
            String drawCode = boardNutCode + "RAISE_DRAW_" + roundPrefix + rawGameDetails.getPostFlopRaiseCount();

            List<String> valueStrengths = NutHansStrengthMap.getStrength(valueCode);
            List<String> drawStrengths = NutHansStrengthMap.getStrength(drawCode);

            if (Objects.isNull(valueStrengths) || valueStrengths.isEmpty()) {
                comment.append(" !!!Nut: VALUE code NOT FOUND: ").append(valueCode);
            }

            if (Objects.isNull(drawStrengths) || drawStrengths.isEmpty()) {
                comment.append(" !!!Nut: DRAW code NOT FOUND: ").append(drawCode);
            }

            // One payload is reused, so the strengths must be set before each count for the second
            // call to see the draw list.
            nutPayload.setHandStrengths(valueStrengths);
            int valueNuts = (int) getHandRankCounts(nutPayload).getDifference();
            nutPayload.setHandStrengths(drawStrengths);
            // The draw difference is halved and truncated toward zero: 7 gives 3 and -7 gives -3,
            // so value 10 with draw 7 scores 7.
            int drawNuts = (int) (getHandRankCounts(nutPayload).getDifference() / 2.0);
            comment.append(String.format(" temp. nuts %s: %s  %s: %s", valueCode, valueNuts, drawCode, drawNuts));
            return valueNuts - drawNuts;
        }

        String nutHanStrength = boardNutCode + "BET_" + roundPrefix + rawGameDetails.getPostFlopRaiseCount();
        List<String> handStrengths = NutHansStrengthMap.getStrength(nutHanStrength);
        if (Objects.isNull(handStrengths) || handStrengths.isEmpty()) {
            comment.append(" !!!Nut: hand strength NOT FOUND: ").append(nutHanStrength);
        } else {
            comment.append(" Nut: hand strength: ").append(nutHanStrength);
        }

        nutPayload.setHandStrengths(handStrengths);
        return (int) getHandRankCounts(nutPayload).getDifference();
    }

    private NutPayload getNutPayload(RawGameDetails rawGameDetails, List<String> ranges) {
        NutPayload nutPayload = new NutPayload();
        nutPayload.setFlopCards(List.of(rawGameDetails.getFlopCard1(), rawGameDetails.getFlopCard2(), rawGameDetails.getFlopCard3()));
        // A copy, so changes to the payload's dead cards leave the game details' list as it is.
        nutPayload.setDeadCards(new ArrayList<>(rawGameDetails.getKnownCards()));
        nutPayload.setTurnCard(rawGameDetails.getTurnCard());
        nutPayload.setRiverCard(rawGameDetails.getRiverCard());
        nutPayload.setRange(ranges);
        return nutPayload;
    }

    /**
     * The returned difference is cast to int by the caller, dropping any fraction.
     */
    public abstract NutResult getHandRankCounts(NutPayload nutPayload);
}
