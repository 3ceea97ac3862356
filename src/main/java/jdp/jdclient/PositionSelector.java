/*
 * Lets the user pick a hero position and then a villain position with six buttons. The first click
 * sets the hero, and clicking the hero again clears it. A click on another button while no villain
 * is set picks the villain and hands the flow to the next element with PREFLOP. The buttons start
 * disabled and are enabled together by setActive. isActive reads the UTG button's state.
 * getSelectedPosition joins the two picks as "HEROvsVILLAIN".
 */
package jdp.jdclient;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import jdp.StrategyManagers.StrategyStates;

public class PositionSelector implements FlowControlElement {
	
	/**
	 * Connections
	 */
	FlowControlElement next_element;
	FlowControlElement previous_element;
	
	/**
	 * Visual components
	 */
	PositionSelectorButton utg;
	PositionSelectorButton mp;
	PositionSelectorButton co;
	PositionSelectorButton bu;
	PositionSelectorButton sb;
	PositionSelectorButton bb;
	
	/**
	 * Position button auxiliary class.
	 */
	private class PositionSelectorButton extends Button {
		
		/**
		 * Back reference that the click handler uses to route clicks to handleSelection.
		 */
		PositionSelector selector;
		
		public PositionSelectorButton(PositionSelector parent, String title) {
			super(title);
			this.selector = parent;
			// Each button starts with the neutral base style and stays disabled until
			// setActive(true).
			this.resetElement();
			this.setDisable(true);
			EventHandler event_handler = new EventHandler<MouseEvent>() {
			    public void handle(MouseEvent t) {
			    	PositionSelectorButton button = (PositionSelectorButton) t.getSource();
			    	button.selector.handleSelection(button);
			    }
			};
			this.setOnMouseClicked(event_handler);
		}
		
		public void resetElement() {
			this.setStyle("-fx-base: #ccd1ce;");
		}
	}
	
	/**
	 * An empty string means not chosen, both here and for villain_position.
	 */
	private String hero_position = "";
	private String villain_position = "";
	
	public PositionSelector(Pane place_holder) {
		this.utg = new PositionSelectorButton(this, "UTG");
		this.mp = new PositionSelectorButton(this, "MP");
		this.co = new PositionSelectorButton(this, "CO");
		this.bu = new PositionSelectorButton(this, "BU");
		this.sb = new PositionSelectorButton(this, "SB");
		this.bb = new PositionSelectorButton(this, "BB");
		
		place_holder.getChildren().add(this.utg);
		place_holder.getChildren().add(this.mp);
		place_holder.getChildren().add(this.co);
		place_holder.getChildren().add(this.bu);
		place_holder.getChildren().add(this.sb);
		place_holder.getChildren().add(this.bb);
	}
	
	/**
	 * Example: clicking BU sets hero "BU" and highlights it; clicking BU again clears it; clicking
	 * BB instead sets villain "BB" and advances. Once both are set, clicks on other buttons do
	 * nothing. Clicking the hero button clears only the hero, so the next click sets a new hero.
	 */
	public void handleSelection(PositionSelectorButton button) {
		if (this.hero_position.equals("")) {
			this.hero_position = button.getText();
			button.setStyle("-fx-base: #b6e7c9;");
		} else if (this.hero_position.equals(button.getText())) {
			this.hero_position = "";
			button.resetElement();
		} else if (!this.hero_position.equals("") && this.villain_position.equals("")) {
			this.villain_position = button.getText();
			button.setStyle("-fx-base: #e7b6b6;");
			this.activateNext(StrategyStates.PREFLOP);
		}
	}

	public Boolean isPositionSelected() {
		return !this.hero_position.equals("") && !this.villain_position.equals("");
	}
	
	@Override
	public void setNextElement(FlowControlElement element) {
		this.next_element = element;
		
	}

	/**
	 * The state is ignored and only the next element is stored.
	 */
	@Override
	public void setNextElement(FlowControlElement element, StrategyStates state) {
		this.setNextElement(element);
	}
	
	/**
	 * next_element must be set before the villain is picked.
	 */
	@Override
	public void activateNext(StrategyStates state) {
		this.next_element.setActive(true, state);
		this.setActive(false, state);
	}

	/**
	 * All six buttons are enabled or disabled together, which is why isActive can check one of
	 * them.
	 */
	@Override
	public void setActive(Boolean value, StrategyStates state) {
		this.utg.setDisable(!value);
		this.mp.setDisable(!value);
		this.co.setDisable(!value);
		this.bu.setDisable(!value);
		this.sb.setDisable(!value);
		this.bb.setDisable(!value);
	}

	@Override
	public void setPrevious(FlowControlElement element) {
		this.previous_element = element;
	}

	/**
	 * Disables the buttons, clears both picks and restores the neutral style on every button.
	 */
	@Override
	public void resetElement() {
		this.setActive(false, StrategyStates.PREFLOP);
		this.villain_position = "";
		this.hero_position = "";
		this.utg.resetElement();
		this.mp.resetElement();
		this.co.resetElement();
		this.bu.resetElement();
		this.sb.resetElement();
		this.bb.resetElement();
	}

	@Override
	public boolean isActive() {
		return !this.utg.isDisabled();
	}

	/**
	 * BB, UTG and MP form the upper row and SB, BU and CO the lower row. The middle column is
	 * offset so the buttons form an oval.
	 */
	public void setPosition(Double x, Double y) {
		this.bb.setLayoutX(x);
		this.bb.setLayoutY(y+15);
		this.utg.setLayoutX(x+55);
		this.utg.setLayoutY(y);
		this.mp.setLayoutX(x+110);
		this.mp.setLayoutY(y+15);
		this.sb.setLayoutX(x);
		this.sb.setLayoutY(y+52);
		this.bu.setLayoutX(x+55);
		this.bu.setLayoutY(y+60);
		this.co.setLayoutX(x+110);
		this.co.setLayoutY(y+52);
	}

	/**
	 * With nothing picked this returns just "vs"; with BU against BB it returns "BUvsBB".
	 */
	public String getSelectedPosition() {
		return this.hero_position + "vs" + this.villain_position;
	}
	
}
