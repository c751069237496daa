package com.helpshift.support.items;

/**
 * A section header of a flow list.
 */
public class HeaderItem extends ListItem {
    public HeaderItem(String title) {
        super(title);
    }
}
