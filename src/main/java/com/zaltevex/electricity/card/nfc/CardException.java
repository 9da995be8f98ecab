package com.zaltevex.electricity.card.nfc;

/**
 * The card cannot be talked to: the tag held to the phone offers no ISO-DEP link.
 */
public class CardException extends Exception {

    public CardException(String message) {
        super(message);
    }
}
