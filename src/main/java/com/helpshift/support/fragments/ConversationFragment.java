package com.helpshift.support.fragments;

/**
 * The conversation screen; only its listener type is used here.
 */
public abstract class ConversationFragment extends BaseFragment {
    public interface Listener {
    }
}
