/*
 * Defines a two-way chain of UI elements, each linked to its next and previous element, where
 * activateNext passes the active state to the successor.
 */
package jdp.jdclient;

import jdp.StrategyManagers.StrategyStates;

public interface FlowControlElement {
    void setNextElement(FlowControlElement element);
    void setNextElement(FlowControlElement element, StrategyStates state);
    void activateNext(StrategyStates stage);

    void setActive(Boolean value, StrategyStates stage);
    void setPrevious(FlowControlElement element);
    void resetElement();
    boolean isActive();
}
