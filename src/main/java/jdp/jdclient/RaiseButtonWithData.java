/*
 * A raise button that holds several candidate Actions and picks one on click from the amount in
 * the value field and the percentage in the percentage field. setFields must be called before the
 * first click, since the click handler reads both fields. The chosen Action goes to the action
 * box's processAction, or processUnknown is called when none fits.
 */
package jdp.jdclient;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class RaiseButtonWithData extends ButtonWithData {
	
	/**
	 * Filled by setAction; list order matters because the first matching Action wins.
	 */
	private List<Action> action_list = new ArrayList<Action>();
	private RaisePercentageField percentage_field;
	private RaiseValueField value_field;
	
	public RaiseButtonWithData(ActionBox actionBox) {
		super(actionBox);
		this.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				RaiseButtonWithData button = (RaiseButtonWithData) e.getSource();
				button.chooseAction(value_field.getText(), percentage_field.getText());
			}
		});
	}

	public void setFields(RaisePercentageField percentageField, RaiseValueField valueField) {
		percentage_field = percentageField;
		value_field = valueField;
	}

	@Override
	public void setAction(Action action) {
		this.action_list.add(action);
	}
	
	/**
	 * With an amount, the first Action whose inclusive blind range holds the amount in blinds is
	 * taken and gets the raw amount as its used value. Example: 6 at blind size 2 is 3 blinds,
	 * which matches an action spanning 2 to 4. Without an amount, the first default Action is
	 * taken, or the first Action when the list has only one. A non-empty percentage is parsed with
	 * Integer.valueOf and set on the chosen Action.
	 */
	public void chooseAction(String raise_value_string, String raise_percentage_string) {
		Double raise_value = null;
		Double blind_count = null;
		if (!raise_value_string.replaceAll("[.,]", "").equals("")) {
			// A comma is accepted as the decimal separator, and a lone separator counts as no
			// amount. The amount is turned into blinds: 6 with a blind size of 2 gives 3.
			raise_value = Double.valueOf(raise_value_string.replace(",", "."));
			blind_count = raise_value / this.getBlindSize().doubleValue();
		}
		for (Action action : this.action_list) {
			if (raise_value != null) {
				if (action.action_min_value <= blind_count && blind_count <= action.action_max_value) {
					if (!raise_percentage_string.equals("")) {
						action.setPercentage(Integer.valueOf(raise_percentage_string));
					}
					action.setUsedValue(raise_value);
					this.action_container.processAction(action);
					return;
				}
			} else if (action.isDefault() || this.action_list.size() == 1){
				if (!raise_percentage_string.equals("")) {
					action.setPercentage(Integer.valueOf(raise_percentage_string));
				}
				this.action_container.processAction(action);
				return;
			}
		}
		// Reached when no Action matched, including when the list is empty.
		this.action_container.processUnknown();
	}

}
