package com.helpshift.support.items;

/**
 * A question of a flow list.
 */
public class FaqItem extends ListItem {
    public FaqItem(String title) {
        super(title);
    }
}
