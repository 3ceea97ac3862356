/*
 * A 70-pixel text field for the raise amount. It takes digits and at most one decimal separator,
 * either '.' or ','. Enter or Tab hands focus to the linked percentage field through its activate
 * method.
 */
package jdp.jdclient;

import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class RaiseValueField extends TextField {
	
	private RaisePercentageField next_field;
	
	/**
	 * Moves focus to the percentage field; activate posts the request to the JavaFX thread.
	 */
	public void continueFlow() {
		this.next_field.activate();
	}
	
	public RaiseValueField(RaisePercentageField raisePercentageField) {
		super();
		next_field = raisePercentageField;
		setMaxWidth(70);
		setMinWidth(70);
		new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
					RaiseValueField this_field = (RaiseValueField) keyEvent.getSource();
					this_field.continueFlow();
					keyEvent.consume();
				} else {
					if (!"0123456789.,".contains(keyEvent.getCharacter())) {
						keyEvent.consume();
					} else if (".,".contains(keyEvent.getCharacter())) {
						TextField field = (TextField) keyEvent.getSource();
						if (field.getText().contains(keyEvent.getCharacter())) {
							keyEvent.consume();
						}
					}
				}
			}
		};
		// Characters other than digits, '.' and ',' are consumed. A separator is also rejected
		// once either separator is already present: after "2.5" a ',' is dropped.
		setOnKeyTyped(new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				TextField field = (TextField) keyEvent.getSource();
				if (!"0123456789.,".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				} else if (".,".contains(keyEvent.getCharacter())) {
					if (field.getText().contains(keyEvent.getCharacter()) || field.getText().contains(".") || field.getText().contains(",")) {
						keyEvent.consume();
					}
				}				
			}
		});
		// Consuming Enter and Tab keeps the default focus traversal from competing with
		// continueFlow.
		setOnKeyPressed(new EventHandler<KeyEvent>() {
			public void handle(final KeyEvent keyEvent) {
				if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
					RaiseValueField this_field = (RaiseValueField) keyEvent.getSource();
					this_field.continueFlow();
					keyEvent.consume();
				}
			}
		});
	}
}
