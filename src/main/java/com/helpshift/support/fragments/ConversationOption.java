/*
 * Options that can be passed to OptionListener.onOptionSelected.
 */
package com.helpshift.support.fragments;

public enum ConversationOption {
    START_NEW_CONVERSATION,
    SCREENSHOT_ATTACHMENT
}
