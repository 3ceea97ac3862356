/*
 * Converts a list of actions into plain DTOs holding a one-letter code, a price, the probability,
 * the EV and the selection flag; every field except the flag is a string.
 */
package jdp.jdclient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActionResponse {

    List<ActionDto> actions = new ArrayList<>();

    public ActionResponse(List<Action> actionList, Double blindSize) {
        for (Action action : actionList) {
            ActionDto actionDto = new ActionDto();
            actionDto.code = action.getActionCodeForResponse();
            actionDto.value = this.getActionValue(action, blindSize);
            // A missing probability or EV becomes an empty string rather than null.
            actionDto.strategy = Objects.isNull(action.getProbability()) ? "" : String.valueOf(action.getProbability());
            actionDto.ev = Objects.isNull(action.ev_value) ? "" : String.valueOf(action.ev_value);
            actionDto.selected = action.random_selected;
            actions.add(actionDto);
        }
    }

    /**
     * Price scaled by 100 and truncated by intValue: value 25 with blind 0.5 gives 2.5 * 0.5 * 100
     * = 125. A missing value or blind size gives "0".
     */
    private String getActionValue(Action action, Double blindSize) {
        if (Objects.nonNull(action.action_value) && Objects.nonNull(blindSize)) {
            Double action_price = action.action_value/10.0 * blindSize * 100;
            return String.valueOf(action_price.intValue());
        }

        return "0";
    }

    class ActionDto {
        String code;
        String value;
        String strategy;
        String ev;
        Boolean selected;
    }
}
