package com.helpshift.support.items;

/**
 * The search entry of a flow list.
 */
public class SearchItem extends ListItem {
    public SearchItem(String title) {
        super(title);
    }
}
