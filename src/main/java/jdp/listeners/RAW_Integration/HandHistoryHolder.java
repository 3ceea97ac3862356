/*
 * Plain mutable holder for one hand's id, history lines, last action and big blind, with a getter
 * and a setter for each.
 */
package jdp.listeners.RAW_Integration;

import java.util.ArrayList;
import java.util.List;

public class HandHistoryHolder {
    String handId;
    /**
     * Starts empty; the setter stores the given list itself, so later changes through either
     * reference show in both.
     */
    List<String> handHistoryLines = new ArrayList<>();
    String lastAction;
    /**
     * Null until set.
     */
    Double bigBlind;

    public String getHandId() {
        return handId;
    }

    public void setHandId(String handId) {
        this.handId = handId;
    }

    public List<String> getHandHistoryLines() {
        return handHistoryLines;
    }

    public void setHandHistoryLines(List<String> handHistoryLines) {
        this.handHistoryLines = handHistoryLines;
    }

    public String getLastAction() {
        return lastAction;
    }

    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    public Double getBigBlind() {
        return bigBlind;
    }

    public void setBigBlind(Double bigBlind) {
        this.bigBlind = bigBlind;
    }
}
