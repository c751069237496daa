package com.helpshift.support.items;

/**
 * The screenshot entry of a flow list.
 */
public class ScreenshotItem extends ListItem {
    public ScreenshotItem(String title) {
        super(title);
    }
}
