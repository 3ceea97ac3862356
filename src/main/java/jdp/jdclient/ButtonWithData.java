package jdp.jdclient;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;

// Custome class designed to hold user actions assigned to it.
// Class process actions that are related to Action Box passed to it
// Passing button click to action container (Action Box) to process them
public class ButtonWithData extends Button {
    /**
     * Read when the button is clicked, so setAction may be called after construction; getNodeId
     * and markAsSelected(Boolean) need it set first.
     */
    protected Action action;
    ActionBox action_container;
    public String hotKey = "";
    private boolean is_selected = false;

    public ButtonWithData(ActionBox actionBox) {
        super();
        action_container = actionBox;

        setStyle("-fx-font-size: 13px");
        setPadding(new Insets(5, 3, 5, 3));

        setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // The source is the clicked button itself, so the handler uses that button's
                // action and container.
                ButtonWithData button = (ButtonWithData)e.getSource();
                button.action_container.processAction(button.action);
            }
        });

    }

    public String getNodeId(){
        return action.node_id;
    }

    public Integer getProbability() {
        // A null probability gives 0; otherwise the fraction is dropped by intValue.
        if (action.getProbability() != null)  return action.getProbability().intValue();

        System.out.println("Could not get probability");
        return 0;
    }

    public void handleHotKey(String hotKeyValue) {
        if (hotKey.equals(hotKeyValue)) {
            // Firing the button on the FX application thread
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                fire();
                }
            });
        }
    }

    public void markAsSelected(Boolean makeItBigger) {
        markAsSelected(makeItBigger, action.getColor());
    }

    public void markAsSelected(Boolean makeItBigger, String backGroundColor) {
        // Making button appear as active.
        is_selected = true;
        // The whole style is replaced, so an unselected call sets the font back to 13px; the
        // preferred width of 250 stays.
        String style = "";

        if (backGroundColor != null) {
            style += "-fx-background-color: " + backGroundColor + ";";
        }

        // If bigger font is selected
        if (makeItBigger) {
            style += " -fx-font-size: 22px; -fx-font-weight: bold;";
            setPrefWidth(250);
        }
        else {
            style += " -fx-font-size: 13px";
        }

        setStyle(style);
    }

    public boolean isSelected() {
        return is_selected;
    }


    public void setAction(Action buttonAction) {
        action = buttonAction;
    }

    public BigDecimal getBlindSize() {
        return action_container.getBlindSize();
    }
}
