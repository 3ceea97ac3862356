/*
 * Displays the strategy's options for one street as rows of buttons, with villain decisions above
 * hero decisions, plus a copyable information label. Elements are chained by StrategyStates.
 * setActive shows this box, makes sure the StrategyManager has a strategy for the state, and
 * builds buttons from its current node. processAction then either resets the game on a fold, hands
 * control to the next element, or rebuilds buttons for the chosen node's children. Building
 * buttons is queued on the JavaFX thread through Platform.runLater, while action lists are fetched
 * on the caller's thread.
 */
package jdp.jdclient;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

import jdp.StrategyManagers.FullServerStrategy;
import jdp.StrategyManagers.StrategyStates;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public class ActionBox implements FlowControlElement {
    private ImageView border;
    /**
     * Next flow element for each strategy state; activateNext needs an entry registered for the
     * state it is given.
     */
    private Map<StrategyStates, FlowControlElement> next_element_dictionary = new HashMap<>();
    private FlowControlElement previous_element;
    private StrategyManager strategy_manager;
    private GameStage game_window;
    private FlowPane box_villain;
    private FlowPane box_hero;
    private Label infomation_field;
    /**
     * Once set, activating the box no longer loads a strategy or builds buttons; it only clears
     * the rows.
     */
    private Boolean preventAutoStrategyLoading = false;
    /**
     * Buttons built by the latest createActionButtons call, in list order, used for highlighting
     * and auto-advance.
     */
    List<ButtonWithData> button_list;

    /**
     * Creates the hidden rows, label and border and adds them to the placeholder; setPossition
     * positions them afterwards.
     */
    public ActionBox(Pane place_holder, GameStage gameWindow) {
        box_hero = new FlowPane();
        box_villain = new FlowPane();
        infomation_field = new Label("Information: ");

        game_window = gameWindow;
        // Rows are 19 pixels narrower than the game window.
        Double width = game_window.getWidth() - 19;

        box_hero.setPadding(new Insets(5, 0, 0, 0));
        box_hero.setMinSize(width, 35);
        // The large_window property lets the hero row grow to 126 pixels for taller buttons and
        // widens the label.
        if (Main.getProperty("large_window","false").equals("true")) {
            box_hero.setMaxSize(width, 126);
            infomation_field.setMaxWidth(515);
        } else {
            box_hero.setMaxSize(width, 76);
            infomation_field.setMaxWidth(430);
        }

        box_hero.setVgap(5);
        box_hero.setHgap(5);
        box_villain.setPadding(new Insets(6, 6,6,6));
        box_villain.setMinSize(width, 35);
        box_villain.setMaxSize(width, 35);

        border = new ImageView(new Image(getClass().getResource("panel_border.png").toExternalForm()));
        border.setVisible(false);

        infomation_field.setWrapText(true);
        infomation_field.setStyle("-fx-font-size: 12px;");
        // Clicking the label copies its text to the system clipboard through AWT.
        infomation_field.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                StringSelection strSel = new StringSelection(infomation_field.getText());
                clipboard.setContents(strSel, null);
            }
        });

        // Everything starts hidden until setActive(true) is called.
        box_villain.setVisible(false);
        box_hero.setVisible(false);
        infomation_field.setVisible(false);

        // Hero buttons are centred unless all_my_actions is on.
        if (!Main.getProperty("all_my_actions","false").equals("true")) {
            box_hero.setAlignment(Pos.CENTER);
        }

        place_holder.getChildren().add(box_villain);
        place_holder.getChildren().add(box_hero);
        place_holder.getChildren().add(infomation_field);
        place_holder.getChildren().add(border);
    }

    public void setStrategyManager(StrategyManager manager) {
        strategy_manager = manager;
    }


    public StrategyManager getStrategyManager() {
        return strategy_manager;
    }

    public BigDecimal getBlindSize() {
        return game_window.blind_size;
    }

    /**
     * Lays the parts out from the border's corner (x, y). The hero row sits at a 3-pixel inset,
     * and the information label sits 45 pixels below y, or 105 in the large window.
     */
    public void setPossition(double x, double y) {
        border.setX(x);
        border.setY(y);

        box_hero.setLayoutX(x + 3);
        box_hero.setLayoutY(y + 3);

        // The villain row sits right above the hero row, one row height (35) higher.
        box_villain.setLayoutX(x + 3);
        box_villain.setLayoutY(y + 3 - 35);

        infomation_field.setLayoutX(x + 3);
        infomation_field.setLayoutY(y + 3 + 30 + 3 + 9);
        
        if (Main.getProperty("large_window","false").equals("true")) {
            infomation_field.setLayoutY(infomation_field.getLayoutY() + 60);
        }
    }

    /**
     * Registers the element under the PREFLOP state.
     */
    public void setNextElement(FlowControlElement element) {
        setNextElement(element, StrategyStates.PREFLOP);
    }

    public void setNextElement(FlowControlElement element, StrategyStates state) {
        next_element_dictionary.put(state,element);
    }

    /**
     * Hides this box, then activates the element registered for the same state and passes that
     * state on.
     */
    public void activateNext(StrategyStates state) {
        setActive(false, state);
        next_element_dictionary.get(state).setActive(true, state);
    }

    /**
     * Toggles visibility and always sets the manager's current state. When activating, the
     * strategy for the state is loaded with the window's table set if it is missing; otherwise
     * only the table set is refreshed. Buttons are then built from current_node. Deactivating, or
     * activating while auto-loading is prevented, queues clearing of both rows on the FX thread.
     */
    public void setActive(Boolean value, StrategyStates state) {
        box_villain.setVisible(value);
        box_hero.setVisible(value);
        infomation_field.setVisible(value);
        strategy_manager.setCurrentState(state);

        if (value && !preventAutoStrategyLoading) {   //if activated
            if (!strategy_manager.isStrategyLoaded(state)) { //and current strategy not loaded
                strategy_manager.loadStrategy(game_window.getTableSet(),state);  //load strategy
            } else {    //if is loaded, then set the new game table set to the strategy manager
                strategy_manager.current_table_set = game_window.getTableSet();
            }

            createActionButtonsFromNode(strategy_manager.current_node);
        } else {
            Platform.runLater(
                    new Runnable() {
                        @Override
                        public void run() {
                            box_villain.getChildren().clear();
                            box_hero.getChildren().clear();
                        }
                    });
        }
    }
    
    /**
     * Records the choice, then follows one of three paths. A fold resets the game. An action
     * flagged for the next flow item becomes the current node, drops the cached action list and
     * activates the next element for the current state. Any other action shows the buttons for its
     * own children.
     */
    public void processAction(Action action) {
        strategy_manager.setSelectedAction(action);
        
        //FOLD
        if (action.is_game_end) {
            game_window.resetGame();
        } else if (action.is_next_flow_item) {
            strategy_manager.current_node = action;
            strategy_manager.action_list = null;
            activateNext(strategy_manager.getCurrentState());
        } else {
            createActionButtonsFromNode(action);
        }
    }

    /**
     * Adds a coloured label naming the action that was taken automatically.
     */
    private void processAutoAction(FlowPane box, Action action) {
        Label temp_label = new Label("AUTO ACTION: " + action.action_code);
        temp_label.setStyle("-fx-background-color: " + action.getColor() + ";");
        box.getChildren().add(temp_label);
    } 
    
    /**
     * Used when the strategy returns no action list for the node.
     */
    public void processUnknown() {
        box_villain.getChildren().clear();
        box_hero.getChildren().clear();
        box_villain.getChildren().add(new Label("This branch is not solved! Please continue by your self."));
        box_hero.getChildren().add(new Label("This branch is not solved! Please continue by your self."));
    }
    
    /**
     * The action list is fetched on the caller's thread; only building the buttons is deferred.
     */
    public void createActionButtonsFromNode(Action current_action) {
        List<Action> action_list = strategy_manager.getActionList(current_action);
        
        // Build the buttons on the FX application thread
        Platform.runLater(
                new Runnable() {
                    @Override
                    public void run() {
                        createActionButtons(action_list, current_action);
                    }
                });
    }

    /**
     * Builds buttons from a bot command rather than a tree node. It returns the list at once while
     * the buttons are still queued, so the caller can respond before the display updates.
     */
    public List<Action> createActionButtonsFromBotCommand(String command, RawGameDetails rawGameDetails) {
        List<Action> action_list = strategy_manager.getActionList(command, rawGameDetails);
        
        // Build the buttons on the FX application thread
        Platform.runLater(
                new Runnable() {
                    @Override
                    public void run() {
                        createActionButtons(action_list, null);
                    }
                });
        return action_list;
    }

    /**
     * Skips the strategy and offers only a fold. The id :f parses as FOLD, and the action is
     * marked selected with probability 100, so it is the button that gets shown and highlighted.
     */
    public List<Action> createActionButtonsFromBotCommandAndForceFold(String command) {
        // A full server strategy still records the command as its last response.
        if (strategy_manager instanceof FullServerStrategy) {
            ((FullServerStrategy) strategy_manager).setLastResponse(command);
        }

        Action action = new Action(":f");
        action.setProbability(100.0);
        action.random_selected = true;

        List<Action> action_list = List.of(action);

        Platform.runLater(
            new Runnable() {
                @Override
                public void run() {
                    createActionButtons(action_list, null);
                }
            });
        
        return action_list;
    }

    /**
     * Rebuilds both rows from the list. By default only the randomly selected action gets a
     * button; show_all_actions shows every action. Villain decisions go to the top row and hero
     * decisions to the bottom, and the label text depends on the kind of action and the debug_info
     * property. Afterwards the selected button is highlighted, other hero buttons may be removed,
     * and a single remaining option can be processed automatically through processAction. A null
     * list shows the unsolved message.
     */
    public void createActionButtons(List<Action> action_list, Action current_action) {
        Logger.log(LogLevel.DEBUG,"ActionBox","Creating action buttons for action list containing " +
                (action_list != null ? action_list.size() : 0) +
                " actions. Window index #" + game_window.getWindowIndex());
        // Clearing first makes each call replace the previous buttons instead of adding to them.
        box_villain.getChildren().clear();
        box_hero.getChildren().clear();
        button_list = new ArrayList<>();
        ButtonWithData selected_button = null;
        boolean showAllButtons = Main.getProperty("show_all_actions", "false").equals("true");

        if (action_list != null) {
            // Counter for numbered hotkeys. It advances only for shown BET and RAISE buttons, so
            // the first of these gets key 1 and the second key 2.
            int i = 1;
            for (Action action: action_list) {
                if (action.random_selected || showAllButtons) {
                    ButtonWithData tempButton = new ButtonWithData(this);
                    if (action.random_selected) {
                        selected_button = tempButton;
                    }
                    button_list.add(tempButton);
                    
                    // While the window expects the hero's real action, buttons are shown but
                    // disabled.
                    if (game_window.willReceiveHeroAction) {
                        tempButton.setDisable(true);
                    }
                    
                    String button_name = "";
                    
                    //special case of the raise button
                    if (strategy_manager.is_enemy_decision &&
                            action.action_code.equals("RAISE")) {
                        Double min_action_price = action.action_min_value * this.getBlindSize().doubleValue();
                        Double max_action_price = action.action_max_value * this.getBlindSize().doubleValue();
                        
                        button_name = button_name + " " + new DecimalFormat("#.##").format(min_action_price)+ " - " + new DecimalFormat("#.##").format(max_action_price);
                        
                        box_villain.getChildren().add(tempButton);
                    } else {
                        // Debug labels show the code's first letter, the price and the strategy
                        // probability. For example, value 25, blind 2 and probability 62.5 give "B
                        // 5  62.5%"; a missing probability shows ???.
                        if (Main.getProperty("debug_info", "false").equals("true")) {
                            button_name = action.action_code.substring(0,1);

                            if (action.action_value != null &&
                                    action.action_value > 0) {
                                Double action_price = action.action_value/10.0 * this.getBlindSize().doubleValue();
                                button_name = button_name + "  " + new DecimalFormat("#.##").format(action_price);
                            }
                            
                            if (action.getProbability() != null) {
                                button_name = button_name + "  " + new DecimalFormat("#.##").format(action.getProbability());        
                            } else {
                                button_name = button_name + "  " + "???";
                            }
                            button_name = button_name + "%";
                           
                        } else {
                            button_name = action.action_code;

                            // A multiplier of the previous villain raise takes priority: a raise
                            // of 4 with x2.5 prints 10. Otherwise the price is value / 10 times
                            // the blind size.
                            if (action.secondary_action_value != null &&
                                    strategy_manager.previous_node.villain_raise_value != null &&
                                    action.secondary_action_value > 0) {
                                Double action_price = strategy_manager.previous_node.villain_raise_value * action.secondary_action_value;
                                button_name = button_name + "  " + new DecimalFormat("#.##").format(action_price);
                            } else if (action.action_value != null &&
                                    action.action_value > 0) {
                                Double action_price = action.action_value/10.0 * this.getBlindSize().doubleValue();
                                button_name = button_name + "  " + new DecimalFormat("#.##").format(action_price);
                            }
                        }

                        if (strategy_manager.is_enemy_decision) {
                            box_villain.getChildren().add(tempButton);
                        } else {
                            box_hero.getChildren().add(tempButton);
                            
                            // A hero auto action is processed at once and this build stops before
                            // the button gets its size and text; processAction queues the next set
                            // of buttons.
                            if (action.is_auto_action) {
                                processAction(action);
                                return;
                            }
                        }
                    }
                    
                    // In the large window, EV is appended on a second line when show_ev is on.
                    // Button widths are fixed at 126 or 104 pixels.
                    if (Main.getProperty("large_window","false").equals("true")) {
                        if (Main.getProperty("show_ev", "false").equals("true") &&
                                action.ev_value != null) {
                            button_name = button_name + "\nEV: " + action.ev_value.toString();
                        }

                        tempButton.setPrefSize(126, 45);
                        tempButton.setMinWidth(126);
                        tempButton.setMaxWidth(126);
                    } else {
                        tempButton.setPrefSize(104, 15);
                        tempButton.setMinWidth(104);
                        tempButton.setMaxWidth(104);
                    }
                    
                    tempButton.setAction(action);
                    tempButton.setText(button_name);
                    
                    // CALL takes the action_call hotkey, defaulting to c. Bets and raises take
                    // action_1, action_2 and so on, each defaulting to its digit.
                    if (action.action_code.equals("CALL")) {
                        tempButton.hotKey = Main.prop.getProperty("action_call","c");
                    } else if (action.action_code.equals("BET") ||
                            action.action_code.equals("RAISE")) {
                        tempButton.hotKey = Main.prop.getProperty("action_" + String.valueOf(i),String.valueOf(i));
                        i++;
                    }
                }
            }
        } else {
            processUnknown();
        }

        // The label keeps its previous text when the manager has no information.
        if (strategy_manager.getAdditionalInformation() != null) {
            infomation_field.setText("Information: " + strategy_manager.getAdditionalInformation());
        }

        //write auto action
        if (current_action != null &&
                current_action.is_auto_action) {
            if (strategy_manager.is_enemy_decision) {
                processAutoAction(box_villain, current_action);
            } else {
                processAutoAction(box_hero, current_action);
            }
        }

        // For hero decisions the selected button is highlighted. With all_my_actions every option
        // stays, and a lone option is taken automatically unless a real hero action is awaited.
        // Otherwise the unselected buttons are removed from the hero row.
        if (!strategy_manager.isEnemyAction() &&
                button_list.size() > 0) {
            if (Main.getProperty("all_my_actions","false").equals("true")) {
                selected_button.markAsSelected(false);
                if (button_list.size() == 1 && !game_window.willReceiveHeroAction) {
                    Action next_action = button_list.get(0).action;
                    next_action.is_auto_action = true;
                    processAction(next_action);
                }
            } else {
                selected_button.markAsSelected(true);
                for (ButtonWithData button : button_list) {
                    if (!button.isSelected()) {
                        box_hero.getChildren().remove(button);
                    }
                }
            }
        }

        // A villain decision with exactly one shown option is taken automatically.
        if (strategy_manager.isEnemyAction() && button_list.size() == 1) {
            Action next_action = button_list.get(0).action;
            next_action.is_auto_action = true;
            processAction(next_action);
        }
        Logger.log(LogLevel.DEBUG,"ActionBox","Finished creating action buttons for action list containing " +
                (action_list != null ? action_list.size() : 0) +
                " actions. Window index #" + game_window.getWindowIndex());
    }

    @Override
    public boolean isActive() {
        // The box counts as active when either row is visible.
        return box_villain.isVisible() || box_hero.isVisible();
    }

    public void setPrevious(FlowControlElement element) {
        previous_element = element;
    }

    /**
     * Deactivates with the PREFLOP state, which also sets the manager to that state before the
     * manager is reset.
     */
    public void resetElement() {
        setActive(false, StrategyStates.PREFLOP);
        strategy_manager.reset();
    }
    
    /**
     * Every ButtonWithData in the villain row, and then in the hero row, receives the key.
     */
    public void handleHotKey(String hotKeyValue) {
        if (box_villain.getChildren().size() > 0) {
            processHotKey(hotKeyValue, box_villain.getChildren());
        }
        
        if (box_hero.getChildren().size() > 0) {
            processHotKey(hotKeyValue, box_hero.getChildren());
        }
    }

    private void processHotKey(String hotKeyValue, ObservableList<Node> buttons) {
        for(Node button : buttons) {
            if (button instanceof ButtonWithData) {
                ((ButtonWithData)button).handleHotKey(hotKeyValue);
            }
        }
    }

    /**
     * One-way switch; nothing in this class clears it again.
     */
    public void preventAutoStrategyLoading() {
        preventAutoStrategyLoading = true;
    }
}
