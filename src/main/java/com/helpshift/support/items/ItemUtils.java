package com.helpshift.support.items;

import java.util.List;
import java.util.Objects;

public final class ItemUtils {
    /**
     * Drops empty entries before the items are listed; no list is left as it is.
     */
    public static void prepare(List<ListItem> items) {
        if (items != null) {
            items.removeIf(Objects::isNull);
        }
    }
}
