/*
 * Callback for a chosen ConversationOption, or for a cancellation when none is chosen.
 */
package com.helpshift.support.fragments;

public interface OptionListener {
    void onOptionSelected(ConversationOption option);

    void onCancelled();
}
