/*
 * Represents a playing card as a one-character rank and a suit string, and orders cards by rank,
 * breaking rank ties by suit. biggerThan compares the numbers from getIntValue and turns to
 * biggerWithSameValue only when they are equal; returnBigger builds on biggerThan.
 */
package jdp.utils;

import java.util.Arrays;

public class Card {
    String value;
    String type;

    public Card(String value, String type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Only the first character is the rank, so ten must be written T: "Th" gives rank T and suit
     * h, while "10h" gives rank 1 and suit 0h.
     */
    public Card(String valueType) {
        this.value = valueType.substring(0, 1);
        this.type = valueType.substring(1);
    }

    /**
     * On a tie, including two equal cards, card2 is returned.
     */
    public static Card returnBigger(Card card1, Card card2) {
        if (card1.biggerThan(card2)) {
            return card1;
        } else {
            return card2;
        }
    }

    public boolean biggerThan(Card other_card) {
        if (other_card.getIntValue() < this.getIntValue()) {
            return true;
        } else if (other_card.getIntValue() == this.getIntValue()) {
            if (biggerWithSameValue(other_card)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Suits rank h above d above s above c. A card never beats its own suit, and a card with an
     * unknown suit never wins here. E.g. Kd against Ks: both ranks are 13, and d beats s, so Kd is
     * bigger.
     */
    private boolean biggerWithSameValue(Card other_card) {
        if (this.type.equals(other_card.type)) {
            return false;
        }

        if (this.type.equals("h")) {
            return true;
        }

        if (this.type.equals("d")) {
            return Arrays.asList(new String[]{"s", "c"}).contains(other_card.type);
        }

        if (this.type.equals("s")) {
            return Arrays.asList(new String[]{"c"}).contains(other_card.type);
        }

        if (this.type.equals("c")) {
            return false;
        }

        return false;
    }

    /**
     * Any rank other than 2-9, T, J, Q, K or A maps to 0, so such a card loses to every known
     * rank.
     */
    private Integer getIntValue() {
        if (this.value.equals("A")) {
            return 14;
        } else if (this.value.equals("K")) {
            return 13;
        } else if (this.value.equals("Q")) {
            return 12;
        } else if (this.value.equals("J")) {
            return 11;
        } else if (this.value.equals("T")) {
            return 10;
        } else if (this.value.equals("9")) {
            return 9;
        } else if (this.value.equals("8")) {
            return 8;
        } else if (this.value.equals("7")) {
            return 7;
        } else if (this.value.equals("6")) {
            return 6;
        } else if (this.value.equals("5")) {
            return 5;
        } else if (this.value.equals("4")) {
            return 4;
        } else if (this.value.equals("3")) {
            return 3;
        } else if (this.value.equals("2")) {
            return 2;
        }
        return 0;
    }

    public String toString() {
        return this.value + this.type;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
