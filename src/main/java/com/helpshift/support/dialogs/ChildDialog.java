package com.helpshift.support.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog shown in a container fragment's child manager.
 */
public class ChildDialog extends DialogFragment {
    /** Dismisses the dialog, even after the host has saved its state. */
    public void close() {
        dismissAllowingStateLoss();
    }
}
