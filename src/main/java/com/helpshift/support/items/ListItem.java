package com.helpshift.support.items;

import com.helpshift.support.controllers.FaqController;

import sdk.core.domain.models.ContentItem;

/**
 * A row of a flow list: its title, and what a tap on it does. By default a tap selects the item on the
 * controller that the list handed it; without one it does nothing.
 */
public abstract class ListItem extends ContentItem {
    public final String title;
    private FaqController controller;

    protected ListItem(String title) {
        this.title = title;
    }

    public void setController(FaqController controller) {
        this.controller = controller;
    }

    public void perform() {
        if (controller != null) {
            controller.onItemSelected(this);
        }
    }
}
