/*
 * Groups a list of items under an int header. A null list passed to either constructor is replaced
 * with an empty ArrayList, so items starts non-null.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

import java.util.ArrayList;
import java.util.List;

public class StickySection<T> {
    public List<T> items;
    public int    header;

    public StickySection(int headerId) {
        this(headerId, null);
    }

    public StickySection(int headerId, List<T> items) {
        this.header = headerId;
        this.items = (items == null) ? new ArrayList<T>() : items;
    }
}
