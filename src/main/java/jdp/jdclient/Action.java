/*
 * Represents one move in a strategy tree and derives its type, sizing and flags from either a
 * colon-separated node id or a text header plus its parent's id. Callers read the parsed fields
 * directly and later attach the solver probability, EV and random selection. ActionBox turns these
 * objects into buttons, and ActionResponse turns them into response codes.
 */
package jdp.jdclient;

public class Action {
    public String node_id;
    public String action_code;
    /**
     * Bet or raise size taken from the node id or header. ActionBox and ActionResponse divide it
     * by 10 before multiplying by the blind size, so 25 stands for 2.5 blinds.
     */
    public Integer action_value;
    /**
     * Lower and upper bounds of a raise range, already divided by 10 in setDetails. They are set
     * only by a header carrying a two-part range.
     */
    Double action_min_value;
    Double action_max_value;
    /**
     * Multiplier parsed from an x-prefixed header range. ActionBox multiplies the previous node's
     * villain_raise_value by it to price the button.
     */
    Double secondary_action_value;
    private Double probability;
    public Double ev_value;

    public Integer getAction_value() {
        return action_value;
    }

    public Double getEv_value() {
        return ev_value;
    }
    
    /**
     * Set only for folds, which end the hand and make ActionBox reset the game.
     */
    public Boolean is_game_end = false;
    /**
     * Set when a CALL header contains =FLOP, so processAction hands control to the next flow
     * element instead of showing children.
     */
    public Boolean is_next_flow_item = false;
    Boolean is_default = false;
    public void setRandom_selected(Boolean random_selected) {
        this.random_selected = random_selected;
    }

    public Boolean getRandom_selected() {
        return random_selected;
    }

    /**
     * Marks the action the strategy picked. ActionBox shows only these buttons unless
     * show_all_actions is on.
     */
    public Boolean random_selected = false;
    Integer villain_raise_percentage;
    Double villain_raise_value;
    public String node_type;
    /**
     * Set from an AUTO_ACTION header tag, or later by ActionBox when a single remaining option is
     * advanced automatically.
     */
    Boolean is_auto_action = false;
    
    public void setProbability(Double value) {
        this.probability = value;
    }
    
    public Double getProbability() {
        return this.probability;
    }
    
    /**
     * Parses a full node id by its suffix: r:0:b25 gives BET with action_value 25, and r:0:r40
     * gives RAISE 40. An id matching no rule is only reported on standard output and leaves
     * action_code null.
     */
    public Action(String nodeId) {
        node_id = nodeId;
        
        if (nodeId.equals("r:0")) {
            action_code = "ROOT";
        } else if (nodeId.endsWith(":c")) {
            action_code = "CALL";
        } else if (nodeId.endsWith(":f")) {
            action_code = "FOLD";
            is_game_end = true;
        } else {
            // Only the last colon-separated component decides the type; replace strips every b or
            // r letter from it before the number is parsed.
            String[] node_id_components = nodeId.split(":");
            
            if (node_id_components[node_id_components.length-1].startsWith("b")) {
                action_code = "BET";
                action_value = Integer.valueOf(node_id_components[node_id_components.length-1].replace("b",""));
            } else if (node_id_components[node_id_components.length-1].startsWith("r")) {
                action_code = "RAISE";
                action_value = Integer.valueOf(node_id_components[node_id_components.length-1].replace("r",""));
            } else {
                System.out.println("ERROR #10 unknown action type in post_flop node: " + node_id);
            }
        }
    }

    /**
     * Builds a child action from its parent's id and a header such as RAISE 25 (20-30) DEFAULT.
     * The new node_id appends the suffix the first constructor parses, so that header under parent
     * r yields r:r25. A null header is accepted only for the root id r; otherwise action_code and
     * node_id stay null.
     */
    public Action(String node_id_and_last_action, String header) {
        if (header == null &&
                node_id_and_last_action.equals("r")) {
            action_code = "ROOT";
            node_id = "r";
        } else if (header != null && header.startsWith("RAISE")) {
            action_code = "RAISE";

            setDetails(header);

            node_id = node_id_and_last_action + ":r" + action_value;
    } else if (header != null && header.startsWith("BET")) {
            action_code = "BET";

            setDetails(header);

            node_id = node_id_and_last_action + ":b" + action_value;
        } else if (header != null && header.startsWith("CALL")) {
            action_code = "CALL";
            
            if (header.contains("=FLOP")) {
                is_next_flow_item = true;
            }
            node_id = node_id_and_last_action + ":c";
        } else if (header != null && header.startsWith("FOLD")) {
            action_code = "FOLD";
            is_game_end = true;
            node_id = node_id_and_last_action + ":f";
        } else {
            System.out.println("ERROR #10 unknown action type in pre_flop header: " + header);
        }
        
        // Checked separately from the type, so any kind of action can carry the AUTO_ACTION tag.
        if (header != null && header.contains("AUTO_ACTION")) {
            is_auto_action = true;
        }
    }

    /**
     * Reads the space-separated fields after the action word: the value, an optional range in
     * parentheses and an optional DEFAULT marker. For (20-30) the bounds become 2.0 and 3.0, and
     * for (x2.5) secondary_action_value becomes 2.5. A non-numeric value throws
     * NumberFormatException out of the constructor.
     */
    private void setDetails(String header) {
        String[] items = header.split(" ");
        
        if (items.length >= 2) {
            //value
            action_value = Integer.valueOf(items[1]);
        }
        
        if (items.length >= 3) {
            //value range
            String range = items[2].replace("(","").replace(")","");
            
            String[] range_values = range.split("-");
            
            if (range_values.length == 2) {
                action_min_value = Integer.parseInt(range_values[0]) / 10.0;
                action_max_value = Integer.parseInt(range_values[1]) / 10.0;
            } else if (range_values.length == 1 &&
                    range.startsWith("x")) {
                secondary_action_value = Double.valueOf(range.replace("x",""));
            }
        }
        
        if (items.length >= 4 &&
                items[3].equals("DEFAULT")) {
            is_default = true;
        }
    }
    
    public Boolean isDefault() {
        return is_default;
    }
    
    public void setPercentage(Integer percentage) {
        this.villain_raise_percentage = percentage;
    }
    
    public void setUsedValue(Double value) {
        this.villain_raise_value = value;
    }
       
    /**
     * Maps the action to the one-letter code used by ActionResponse. CHECK shares C with CALL, and
     * any other code yields ERROR.
     */
    public String getActionCodeForResponse() {
        String result;
        
        switch (action_code) {
            case "RAISE":
                result = "R";
                break;
            case "BET":
                result = "B";
                break;
            case "CALL":
            case "CHECK":
                result = "C";
                break;
            case "FOLD":
                result = "F";
                break;
            default:
                result = "ERROR";
        }
        
        return result;
    }
    
    /**
     * Background colour for the auto-action label that ActionBox adds.
     */
    public String getColor() {
        String result = "";
        
        switch (this.action_code) {
            case "RAISE":
            case "BET":
                result = "yellow";
                break;
            case "CALL":
            case "CHECK":
                result = "lightgreen";
                break;
            case "FOLD":
                result = "red";
                break;
            default:
                result = "ERROR";
        }
        
        return result;
    }
}
