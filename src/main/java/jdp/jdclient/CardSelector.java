package jdp.jdclient;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

// Card selector allows selection of a card value that player requested
// It's supposed that a value used by player is real
// This class have it's own logic to disable/enable card that can not be selected
public class CardSelector extends Stage {
    public enum SelectionType {HAND, FLOP, TURN, RIVER} // Card group being selected

    private HashMap<String, SmallCardElment> card_list = new HashMap<String, SmallCardElment>(); // To keep list of the cards that are used
    private GameStage game_window; // Game window that user interacts with
    private SelectionType selection_type; // Card selection type


    // User controller constructor
    public CardSelector(GameStage window, SelectionType type) {
        super();
        game_window = window;
        selection_type = type;

        Pane root = new Pane();
        // 13 columns at 24 px and 4 rows at 31 px with a 4 px margin fit this 318 x 128 scene.
        Scene scene = new Scene(root, 318, 128, Color.LIGHTGREY);
        setAlwaysOnTop(true);
        initStyle(StageStyle.UNDECORATED);
        setTitle("Choose cards");
        setScene(scene);

        String[] types = {"d", "h", "s", "c"};
        String[] values = {"A", "K", "Q", "J", "T", "9", "8", "7", "6", "5", "4", "3", "2"};

        // Adding cards
        for (int i=0; i<types.length; i++) {
            for (int z=0; z<values.length; z++) {
                SmallCardElment card = new SmallCardElment(root, values[z], types[i], this);
                // Keys use value upper case and suit lower case, e.g. "Ah", the same form as
                // TableSet card strings that disableSelected looks up.
                card_list.put((values[z].toUpperCase() + types[i].toLowerCase()), card);
                card.setPossition(4.0 + (z * 24.0), 4.0 + (i * 31.0));
            }
        }

        disableSelected();

        // Moving Card Selector to mouse position
        Point p = MouseInfo.getPointerInfo().getLocation();
        setX(p.getX());
        setY(p.getY());

        setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override public void handle(WindowEvent we) {
                focusGameWindow();
            }
        });

        show();

        // Dropping the game window's always-on-top lets this selector come to the front;
        // focusGameWindow restores it.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                game_window.setAlwaysOnTop(false);
                toFront();
            }
        });
    }

    // disabling all cards that are already in use
    private void disableSelected() {
        TableSet set = game_window.getTableSet();
        // Disable cards used by other groups, preselect cards of the current group

        if (selection_type != SelectionType.HAND) {
            if (card_list.get(set.hand_1) != null) card_list.get(set.hand_1).setDisabled(true);
            if (card_list.get(set.hand_2) != null) card_list.get(set.hand_2).setDisabled(true);
        } else {
            if (card_list.get(set.hand_1) != null) card_list.get(set.hand_1).setSelected(true);
            if (card_list.get(set.hand_2) != null) card_list.get(set.hand_2).setSelected(true);
        }

        if (selection_type != SelectionType.FLOP) {
            if (card_list.get(set.table_1) != null) card_list.get(set.table_1).setDisabled(true);
            if (card_list.get(set.table_2) != null) card_list.get(set.table_2).setDisabled(true);
            if (card_list.get(set.table_3) != null) card_list.get(set.table_3).setDisabled(true);
        } else {
            if (card_list.get(set.table_1) != null) card_list.get(set.table_1).setSelected(true);
            if (card_list.get(set.table_2) != null) card_list.get(set.table_2).setSelected(true);
            if (card_list.get(set.table_3) != null) card_list.get(set.table_3).setSelected(true);
        }

        if (selection_type != SelectionType.TURN) {
            if (card_list.get(set.table_4) != null) card_list.get(set.table_4).setDisabled(true);
        } else {
            if (card_list.get(set.table_4) != null) card_list.get(set.table_4).setSelected(true);
        }

        if (selection_type != SelectionType.RIVER) {
            if (card_list.get(set.table_5) != null) card_list.get(set.table_5).setDisabled(true);
        } else {
            if (card_list.get(set.table_5) != null) card_list.get(set.table_5).setSelected(true);
        }
    }

    // Counting how much cards are selected
    public Integer getSelectedCount() {
        Integer resut = 0;

        for (SmallCardElment value: card_list.values()) {
            if (value.isSelected()) resut++;
        }

        return resut;
    }

    // Checking if more elements can be Selected
    public boolean allowNextSelection() {
        Integer count = getSelectedCount();

        // Limits per group: hand 2, flop 3, turn 1, river 1.
        if (selection_type == SelectionType.HAND && count < 2) return true;
        if (selection_type == SelectionType.FLOP && count < 3) return true;
        if (selection_type == SelectionType.TURN && count < 1) return true;
        if (selection_type == SelectionType.RIVER && count < 1) return true;

        return false;
    }
    // Getting selected Cards as Array
    public ArrayList<String> getSelectedList() {
        // The order follows HashMap iteration, not the order in which cards were clicked.
        ArrayList<String> result = new ArrayList<String>();

        for (SmallCardElment value: card_list.values()) {
            if (value.isSelected()) result.add(value.toString());
        }

        return result;
    }

    // Passing selected cards to the game window once the group is complete
    public void setSelected() {
        ArrayList<String>list = getSelectedList();
        Integer count = list.size();

        // Only an exact count is passed on; otherwise the selector stays open.
        if (selection_type == SelectionType.HAND && count == 2) {
            game_window.setHand(list.get(0), list.get(1));
            focusGameWindow();
        }

        if (selection_type == SelectionType.FLOP && count == 3) {
            game_window.setFlop(list.get(0), list.get(1), list.get(2));
            focusGameWindow();
        }
        if (selection_type == SelectionType.TURN && count == 1) {
            game_window.setTurn(list.get(0));
            focusGameWindow();
        }
        if (selection_type == SelectionType.RIVER && count == 1) {
            game_window.setRiver(list.get(0));
            focusGameWindow();
        }
    }

    // Setting focus to game window and removing current window
    private void focusGameWindow() {
        // The two runLater tasks run in order: the selector closes first, then the game window is
        // put on top and focused.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                setAlwaysOnTop(false);
                hide();
                close();
            }
        });

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                game_window.setAlwaysOnTop(true);
                game_window.requestFocus();
            }
        });
    }
}
