/*
 * A 45-pixel text field for the raise percentage that takes only digit characters. Enter or Tab
 * moves focus to the raise button that owns it. Focus requests are posted with Platform.runLater
 * so they run on the JavaFX thread after the current event.
 */
package jdp.jdclient;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class RaisePercentageField extends TextField {

	/**
	 * The raise button that receives focus when input here is finished.
	 */
	private RaiseButtonWithData button;
	
	public void continueFlow() {
		Platform.runLater(new Runnable(){
			public void run(){
				button.requestFocus();
			}
		});
	}
	
	public void activate() {
		Platform.runLater(new Runnable(){
			public void run(){
				requestFocus();
			}
		});
	}

	public RaisePercentageField(RaiseButtonWithData parentButton) {
		super();
		button = parentButton;
		setMaxWidth(45);
		setMinWidth(45);
		new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
					RaisePercentageField this_field = (RaisePercentageField) keyEvent.getSource();
					this_field.continueFlow();
					keyEvent.consume();
				} else {
					if (!"0123456789".contains(keyEvent.getCharacter())) {
						keyEvent.consume();
					}
				}
			}
		};
		// Typed characters other than digits are consumed, so they never reach the text.
		setOnKeyTyped(new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				if (!"0123456789".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				}			
			}
		});
		// Enter and Tab are consumed, so Tab's own focus traversal does not also run and only
		// continueFlow decides where focus goes.
		setOnKeyPressed(new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
					RaisePercentageField this_field = (RaisePercentageField) keyEvent.getSource();
					this_field.continueFlow();
					keyEvent.consume();
				}
			}
		});
	}
}
