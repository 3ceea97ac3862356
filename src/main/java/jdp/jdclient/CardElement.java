package jdp.jdclient;

import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import jdp.StrategyManagers.StrategyStates;

// Class which represent card place holder
// Card place holder allows selection of a card and have a border to visually highlight active selection
public class CardElement extends GameWindowImageView implements FlowControlElement {
    private ImageView card_border; //  Card border
    private String card_value; // Card value
    private String card_type; // Card type
    private FlowControlElement next_element; // Element that follows this element in chaine
    private FlowControlElement previous_element; // Element that was before this element in chain
    /**
     * Gap in pixels between neighbouring cards in the sprite sheet; each clip cell is one card
     * plus one gap.
     */
    private final Double delta_w = 9.0; // Delta between card elements in image
    private final Double delta_h = 9.0; // Delta between card elements in image
    /**
     * The sheet holds 16 columns and 5 rows; column 15 of row 0 is the face-down card.
     */
    private final Integer clipCount = 16; // Card element count before split
    private CardSelector.SelectionType selection_type; // Selector type

    /**
     * Static and shared by all instances; every constructor recomputes it from the loaded image.
     */
    private static final Rectangle2D[][] cardClips = new Rectangle2D[5][]; // Array of card clips

    // User controlled constructor
    public CardElement(Pane place_holder, CardSelector.SelectionType type)
    {
        super();
        setImage(new Image(this.getClass().getResource("small_playing_cards.png").toExternalForm()));
        // Calculation card clip array
        Double clip_w = (getImage().getWidth() + delta_w) / clipCount;
        Double clip_h = (getImage().getHeight() + delta_h) / 5;
        for (int i=0; i<5; i++) {
            cardClips[i] = new Rectangle2D[clipCount];
            for (int j = 0; j < clipCount; j++) {
                // Width and height drop the gap, so each viewport covers only the card.
                cardClips[i][j] = new Rectangle2D(clip_w * j, clip_h * i, clip_w - delta_w, clip_h - delta_h);
            }
        }
        // Setting selection type
        selection_type = type;

        // Processing card selection
        setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent t) {
                // A selector opens only while the game window accepts this card group.
                if (game_window.isCardTypeActive(selection_type)) new CardSelector(game_window, selection_type);
            }
        });

        // Setting default face down cards
        setViewport(cardClips[0][clipCount - 1]);

        card_border = new ImageView(new Image(this.getClass().getResource("border.png").toExternalForm()));
        card_border.setVisible(false);
        place_holder.getChildren().add(this);
        place_holder.getChildren().add(card_border);
    }

    // Adjusting possition of a card and card border that is 3 pixels of on each side
    public void setPossition(double x, double y) {
        // The border sits at (x, y) and the card is inset 3 pixels inside it.
        card_border.setX(x);
        card_border.setY(y);
        setX(x + 3);
        setY(y + 3);
    }

    // Setting next element in the element chain
    @Override
    public void setNextElement(FlowControlElement element) {
        next_element = element;
        // Sets the back link too; element must not be null.
        next_element.setPrevious(this);
    }
    // Setting next element in the element chain
    @Override
    public void setNextElement(FlowControlElement element, StrategyStates state) {
        setNextElement(element);
    }

    // Disabling current card and enabling next card
    @Override
    public void activateNext(StrategyStates state) {
        // Requires setNextElement to have run, or next_element is null.
        setActive(false, state);
        next_element.setActive(true, state);
    }

    // Disabling sender for calling active element and activating it
    public void activateThis(FlowControlElement element, StrategyStates state) {
        setActive(false, state);
        element.setActive(true, state);
    }

    // Checking if it has value
    public boolean hasValue() {
        return (card_value != null);
    }

    // Reseting the element
    @Override
    public void resetElement() {
        // The state argument is ignored by setActive, so PREFLOP is only a placeholder value.
        setActive(false, StrategyStates.PREFLOP);
        card_type = null;
        card_value = null;
        setViewport(cardClips[0][clipCount - 1]);
    }

    // Setting element as active
    @Override
    public void setActive(Boolean value, StrategyStates state) {
        card_border.setVisible(value);
    }
    // Setting previous element
    @Override
    public void setPrevious(FlowControlElement element) {
        previous_element = element;
    }

    /**
     * Reports the border image size, not the card clip size.
     */
    public Double getWidth()  { return card_border.getImage().getWidth(); }
    public Double getHeight() { return card_border.getImage().getHeight(); }
    // Is element active
    @Override
    public boolean isActive() {
        return card_border.isVisible();
    }

    // Setting card value and type (e.g. "K", "H"); a null argument keeps the current one
    public void setCard(String value, String type)
    {
        if (value != null) card_value = value;
        if (type != null) card_type = type;
        // A null value gives column 13 and a null type gives row 4; unknown value letters give
        // column 14.
        Integer i = getTypeIndex();
        Integer j = getValueIndex();

        setViewport(cardClips[i][j]);
    }

    // Setting card name using single string
    public void setCard(String value_type) {
        // Takes the first two characters, e.g. "kh" becomes value "K" and type "H"; the string
        // needs at least two characters.
        setCard(value_type.substring(0, 1).toUpperCase(), value_type.substring(1,2).toUpperCase());
    }

    // Function returns index for a Value used to Get Viewport correct element
    public Integer getValueIndex()
    {
        if (card_value == null) return 13;

        switch (card_value) {
            case "A":
                return 0;
            case "2":
                return 1;
            case "3":
                return 2;
            case "4":
                return 3;
            case "5":
                return 4;
            case "6":
                return 5;
            case "7":
                return 6;
            case "8":
                return 7;
            case "9":
                return 8;
            case "T":
                return 9;
            case "J":
                return 10;
            case "Q":
                return 11;
            case "K":
                return 12;
            default:
                return 14;
        }
    }

    // Function returns index for a type used to Get Viewport correct element
    public Integer getTypeIndex()
    {
        if (card_type == null) return 4;

        switch (card_type) {
            // Rows follow the sprite sheet order: D 0, H 1, S 2, C 3.
            case "H":
                return 1;
            case "D":
                return 0;
            case "S":
                return 2;
            case "C":
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public String toString() {
        // The format is upper value plus lower suit, e.g. "Kh", matching CardSelector's map keys.
        if (card_value == null || card_type == null) return "empty";
        // returning card representation for card selectors
        return card_value.toUpperCase() + card_type.toLowerCase();
    }
}
