package com.helpshift.support.items;

import java.util.List;
import java.util.Objects;

public final class ItemUtils {
    /**
     * Drops null entries before the items are listed; a null list is left as it is.
     */
    public static void prepare(List<ListItem> items) {
        if (items != null) {
            items.removeIf(Objects::isNull);
        }
    }
}
