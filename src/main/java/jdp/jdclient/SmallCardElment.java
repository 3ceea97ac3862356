/*
 * Draws one small card cut from a sprite sheet of 13 columns by 4 rows. Two overlay views mark the
 * card as selected or disabled, and those states are stored only as the overlays' visibility. A
 * click on the card toggles selection only when the CardSelector allows it, and then tells the
 * selector. The card and both overlays are added to the same pane and must be moved together,
 * which setPossition does.
 */
package jdp.jdclient;

import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class SmallCardElment extends ImageView  {
	
	private String card_value;
	private String card_type;
	private Boolean selected = false;
	private Boolean disabled = false;
	/**
	 * Shared by all instances but rebuilt by every constructor from that instance's sheet size:
	 * rows are suits and columns are card values.
	 */
	private static final Rectangle2D[][] cardClips = new Rectangle2D[4][];
	private final Integer clipCount = 13;
	private ImageView disabled_layer;
	private ImageView selected_layer;
	private CardSelector card_selector;

	public SmallCardElment(Pane place_holder, String value, String type, CardSelector selector) {
		super();
		card_selector = selector;
		setImage(new Image(getClass().getResource("small_cards.png").toExternalForm()));
		// Example: a sheet 650 pixels wide gives 50-pixel columns. Each clip and overlay viewport
		// is 4 pixels smaller in both directions than its grid cell.
		Double clip_w = getImage().getWidth() / clipCount;
		Double clip_h = getImage().getHeight() / 4;
		disabled_layer = new ImageView(new Image(getClass().getResource("disabled.png").toExternalForm()));
		disabled_layer.setVisible(false);
		disabled_layer.setViewport(new Rectangle2D(0, 0, clip_w-4, clip_h-4));
		selected_layer = new ImageView(new Image(getClass().getResource("selected.png").toExternalForm()));
		selected_layer.setVisible(false);
		selected_layer.setViewport(new Rectangle2D(0, 0, clip_w-4, clip_h-4));
		// Value and suit are stored upper-case, so "t" and "h" select the same clip as "T" and
		// "H".
		card_value = value.toUpperCase();
		card_type = type.toUpperCase();
		for (int i=0; i<4; i++) {
			cardClips[i] = new Rectangle2D[clipCount];
			for (int j=0; j<clipCount; j++) {
				cardClips[i][j]  = new Rectangle2D(clip_w * j, clip_h * i, clip_w-4, clip_h-4);
			}
		}
		// Hiding the selected overlay clears the selected state, because isSelected reads that
		// overlay's visibility.
		selected_layer.setOnMouseClicked(new EventHandler<MouseEvent>() {
		    public void handle(MouseEvent t) {
		    	ImageView element = (ImageView) t.getSource();
		    	element.setVisible(false);
		    }
		});
		this.setOnMouseClicked(new EventHandler<MouseEvent>() {
		    public void handle(MouseEvent t) {
		    	SmallCardElment element = (SmallCardElment) t.getSource();
		    	// The selector decides whether another toggle is allowed and is told after each
		    	// toggle.
		    	if (selector.allowNextSelection()) {
		    		element.setSelected(!element.isSelected());
		    		selector.setSelected();
		    	}
		    }
		});
		// The suit picks the row and the value picks the column.
		setViewport(cardClips[getTypeIndex()][getValueIndex()]);
		place_holder.getChildren().add(this);
		// Adding the overlays after the card draws them on top of it, with the disabled overlay
		// topmost.
		place_holder.getChildren().add(selected_layer);
		place_holder.getChildren().add(disabled_layer);
	}
	
	public void setPossition(Double x, Double y) {
		this.setX(x);
		this.setY(y);
		selected_layer.setX(x);
		selected_layer.setY(y);
		disabled_layer.setX(x);
		disabled_layer.setY(y);
	}
	
	/**
	 * Column order is A, K, Q, J, T, 9 down to 2: the ace maps to 0, the king to 1 and the two to
	 * 12.
	 */
	public Integer getValueIndex() {
		if (card_value == null) {
			return 13;
		}
		switch(card_value) {
		case("A"):
			return 0;
		case("2"):
			return 12;
		case("3"):
			return 11;
		case("4"):
			return 10;
		case("5"):
			return 9;
		case("6"):
			return 8;
		case("7"):
			return 7;
		case("8"):
			return 6;
		case("9"):
			return 5;
		case("T"):
			return 4;
		case("J"):
			return 3;
		case("Q"):
			return 2;
		case("K"):
			return 1;
		default:
			return 14;
		}
	}
	
	/**
	 * Row order in the sheet is diamonds, hearts, spades, clubs; any other suit falls back to row
	 * 0.
	 */
	public Integer getTypeIndex() {
		switch(card_type) {
		case("H"):
			return 1;
		case("D"):
			return 0;
		case("S"):
			return 2;
		case("C"):
			return 3;
		default:
			return 0;
		}
	}
	
	/**
	 * The value is upper-cased and the suit lower-cased: value "T" and suit "H" give "Th".
	 */
	@Override
	public String toString() {
		if (card_value == null || card_type == null) {
			return null;
		}
		return card_value.toUpperCase() + card_type.toLowerCase();
	}
	
	public void setDisabled(Boolean value) {
		disabled_layer.setVisible(value);
	}
	
	public Boolean isCardDisabled() {
		return disabled_layer.isVisible();
	}

	public void setSelected(Boolean value) {
		selected_layer.setVisible(value);
	}
	
	public Boolean isSelected() {
		return selected_layer.isVisible();
	}
}
