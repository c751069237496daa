package com.helpshift.support.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.helpshift.support.dialogs.ChildDialog;
import com.helpshift.support.fragments.FlowHost;

public final class FragmentUtils {
    /**
     * The nearest parent fragment that is a FlowHost, else the activity if it is one, else null.
     */
    public static FlowHost findFlowHost(Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof FlowHost) {
                return (FlowHost) parent;
            }
        }
        Activity activity = fragment.getActivity();
        return activity instanceof FlowHost ? (FlowHost) activity : null;
    }

    /**
     * The ChildDialog that the manager holds, or null.
     */
    public static ChildDialog findChildDialog(FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ChildDialog) {
                return (ChildDialog) fragment;
            }
        }
        return null;
    }
}
