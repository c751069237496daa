package com.helpshift.support.contracts;

import sdk.core.domain.models.ContentItem;

/**
 * Callbacks for selecting, acting on and dismissing a ContentItem. The action arrives as a plain
 * String.
 */
public interface MessageListener {
    /**
     * Called when the provided item has been selected
     * @param item The selected item
     */
    void onItemSelected(ContentItem item);

    /**
     * Called when an action is requested on the provided item
     * @param item The item
     * @param action The requested action
     */
    void onItemAction(ContentItem item, String action);

    /**
     * Called on dismiss
     */
    void onDismiss();
}
