/*
 * Wraps the card parsed from a card-fetch reply. Its XML form is the card's own XML, or null when
 * no card has been set.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class CardGetResponse extends ChangeBundle {

    private PersonInfo card;

    @Override
    public String toXml() {
        return card != null ? card.toXml() : null;
    }

    public void setCard(PersonInfo card) {
        this.card = card;
    }

    public PersonInfo getCard() {
        return card;
    }

}
