/*
 * Drives the step of the flow where the table situation is chosen, such as "BUvsBB". The situation
 * is built by clicking Add with a position from the combo box, or it is set at once through
 * setTableSituation. Finish and setTableSituation both hide the controls and, if they were visible
 * at that moment, hand control to the next FlowControlElement with PREFLOP. Being active means
 * that the combo box is visible. Label and visibility changes are mostly posted to the JavaFX
 * thread with Platform.runLater. setNextElement must be called before the flow can advance.
 */
package jdp.jdclient;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import jdp.StrategyManagers.StrategyStates;

public class PositionInformation implements FlowControlElement {
	
	/**
	 * The chosen situation, or null when none is chosen; resetElement puts it back to null.
	 */
	private String current_situation;
	
	/**
	 * Connections
	 */
	FlowControlElement next_element;
	FlowControlElement previous_element;
	
	/**
	 * Visual components
	 */
	Label position_information;
	ComboBox position_list;
	PositionSelectorButton add_position_button;
	PositionSelectorButton confirm_position_button;
	
	/**
	 * The field is stored at once, so getSelectedPosition sees the new value before the label
	 * repaints.
	 */
	public void setTableSituation(String situation) {
		current_situation = situation;
		Platform.runLater(new Runnable(){
			public void run(){
				position_information.setText(situation);
			}
		});
		// Hiding inside positionSeletected is deferred, so the isActive check there still sees the
		// visible controls and advances the flow. Off the FX thread the whole step is posted to it.
		if (Platform.isFxApplicationThread()) {
			positionSeletected();
		} else {
			Platform.runLater(this::positionSeletected);
		}
	}
	
	/**
	 * Position button.
	 */
	private class PositionSelectorButton extends Button {
		
		/**
		 * Back reference that the click handler uses to pass the click on to handleSelection.
		 */
		PositionInformation selector;
		
		public PositionSelectorButton(PositionInformation parent, String title) {
			super(title);
			selector = parent;
			EventHandler event_handler = new EventHandler<MouseEvent>() {
			    public void handle(MouseEvent t) {
			    	// The handler is only attached to PositionSelectorButton instances, so the
			    	// cast of the event source holds.
			    	PositionSelectorButton button = (PositionSelectorButton) t.getSource();
			    	button.selector.handleSelection(button);
			    }
			};
			setOnMouseClicked(event_handler);
		}
		
	}
	
	/**
	 * All four controls are added to the pane, but only the label starts visible; the combo box
	 * and buttons appear through setActive.
	 */
	public PositionInformation(Pane place_holder) {
		ObservableList<String> options = FXCollections.observableArrayList(
			    "UTG-1",
			    "UTG",
			    "MP",
			    "CO-1",
			    "CO",
			    "BU-1",
			    "BU",
			    "BU+1",
			    "SB",
			    "BB"
			);
		
		position_information = new Label();
		position_list = new ComboBox(options);
		add_position_button = new PositionSelectorButton(this, "Add");
		confirm_position_button = new PositionSelectorButton(this, "Finish");
		
		place_holder.getChildren().add(position_information);
		place_holder.getChildren().add(position_list);
		place_holder.getChildren().add(confirm_position_button);
		place_holder.getChildren().add(add_position_button);
		
		position_list.setVisible(false);
		confirm_position_button.setVisible(false);
		add_position_button.setVisible(false);
	}
	
	/**
	 * Add appends the chosen position, joined with "vs": from "" adding BU gives "BU", then adding
	 * BB gives "BUvsBB". A null situation counts as "". Add needs a value chosen in the combo box.
	 * Any other button finishes the selection.
	 */
	public void handleSelection(PositionSelectorButton button) {
		if (button.getText().equals("Add")) {
			String temp_text = current_situation == null ? "" : current_situation;
			
			if (!temp_text.equals("")) {
				temp_text += "vs";
			}
			
			temp_text += position_list.getValue().toString();
			current_situation = temp_text;
			position_information.setText(temp_text);
		} else {
			positionSeletected();
		}
	}
	
	/**
	 * isActive is read before the posted hide runs, so the flow advances only if the controls were
	 * still visible when this was called.
	 */
	private void positionSeletected() {
		Platform.runLater(new Runnable(){
			public void run(){
				hideElements();
			}
		});
		
		if (isActive()) {
			activateNext(StrategyStates.PREFLOP);
		}
	}

	/**
	 * Any non-null value counts, so even a situation set to "" reports as selected.
	 */
	public Boolean isPositionSelected() {
		return current_situation != null;
	}
	
	@Override
	public void setNextElement(FlowControlElement element) {
		this.next_element = element;
	}

	/**
	 * The state is ignored, so this behaves like the one-argument form.
	 */
	@Override
	public void setNextElement(FlowControlElement element, StrategyStates state) {
		this.next_element = element;
	}

	/**
	 * next_element must already be set. The next element is enabled before this one is told to
	 * deactivate.
	 */
	@Override
	public void activateNext(StrategyStates state) {
		this.next_element.setActive(true, state);
		this.setActive(false, state);
	}

	/**
	 * Whatever value and state are passed, this shows the combo box and both buttons; they are
	 * hidden only through hideElements.
	 */
	@Override
	public void setActive(Boolean value, StrategyStates state) {
		position_list.setVisible(true);
		add_position_button.setVisible(true);
		confirm_position_button.setVisible(true);
	}

	@Override
	public void setPrevious(FlowControlElement element) {
		previous_element = element;
	}

	private void hideElements() {
		position_list.setVisible(false);
		add_position_button.setVisible(false);
		confirm_position_button.setVisible(false);
	}
	
	@Override
	public void resetElement() {
		// setActive shows the controls, and hideElements below hides them again on the same
		// thread. After reset, only an empty label is visible and no situation is chosen.
		this.setActive(false, StrategyStates.PREFLOP);
		position_information.setVisible(true);
		position_information.setText("");
		current_situation = null;
		hideElements();
	}

	/**
	 * Activity follows the combo box's visibility, which setActive and hideElements switch
	 * together with the buttons.
	 */
	@Override
	public boolean isActive() {
		return position_list.isVisible();
	}


	/**
	 * The combo box sits at (x, y+7), Add is 90 to the right and Finish is 140 to the right on the
	 * same row, and the label is at y+45 below them.
	 */
	public void setPosition(double x, double y) {
		position_information.setLayoutX(x);
		position_information.setLayoutY(y+45);
		position_list.setLayoutX(x);
		position_list.setLayoutY(y+7);
		add_position_button.setLayoutX(x+90);
		add_position_button.setLayoutY(y+7);
		confirm_position_button.setLayoutX(x+140);
		confirm_position_button.setLayoutY(y+7);
	}

	/**
	 * Returns null until a situation is added or set.
	 */
	public String getSelectedPosition() {
		return this.current_situation;
	}
}
