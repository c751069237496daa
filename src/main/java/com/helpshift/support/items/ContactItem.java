package com.helpshift.support.items;

/**
 * The contact entry of a flow list.
 */
public class ContactItem extends ListItem {
    public ContactItem(String title) {
        super(title);
    }
}
