/*
 * Hosts a primary and a secondary view inside a parent FlowHost and owns one SearchMenuController
 * for them. The controller is created on attach, handed out as the result listener, and registered
 * with the parent host on every resume. It is unregistered when the fragment is destroyed. Its
 * state is written into the saved-instance bundle and read back when the view state is restored.
 * The secondary view is shown only while the child container holds no fragment.
 */
package com.helpshift.support.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.helpshift.R;
import com.helpshift.support.controllers.SearchMenuController;
import com.helpshift.support.dialogs.ChildDialog;
import com.helpshift.support.items.ItemUtils;
import com.helpshift.support.items.ListItem;
import com.helpshift.support.contracts.ResultListenerProvider;
import com.helpshift.support.contracts.SearchListener;
import com.helpshift.support.util.FragmentUtils;

import java.util.List;

public class ContainerFragment extends BaseFragment implements ResultListenerProvider {

    private SearchMenuController stateController;

    private List<ListItem> items;

    private View primaryView;
    private View secondaryView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh controller is made on each attach. The methods below null-check it because they
        // may run before onAttach.
        stateController = new SearchMenuController();
    }

    @Override
    public SearchListener getResultListener() {
        // Search results are delivered to the same controller that onResume registers with the
        // parent host.
        return getStateController();
    }

    @Override
    public boolean isTopLevel() {
        // Returning false makes BaseFragment skip the FlowHost start and stop notifications for
        // this fragment.
        return false;
    }

    // region Lifecycle Methods -----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.container_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        primaryView = view.findViewById(R.id.primary_view);
        secondaryView = view.findViewById(R.id.secondary_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        ItemUtils.prepare(items);
        // The controller is registered again on each resume so that the host always holds this
        // fragment's current controller.
        getParentHost().setSearchMenuController(stateController);
        stateController.clearSearch();

        // This runs after onStart, so contentReady is already true and the visibility check
        // actually runs.
        refreshSecondaryVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stateController != null) {
            // Hands the outgoing bundle to the controller so its state survives recreation.
            stateController.showResults(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && stateController != null) {
            stateController.showFaqs(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are nulled here, so the setters below treat a null view as a no-op.
        primaryView = null;
        secondaryView = null;

        // This undoes the registration done in onResume.
        getParentHost().clearSearchMenuController();
    }
    // endregion

    // region Getters & Setters ---------------------------------------------------------------------------------------
    public SearchMenuController getStateController() {
        return stateController;
    }

    public FlowHost getParentHost() {
        // The parent fragment must be a FlowHost: any other type throws ClassCastException, and a
        // missing parent returns null.
        return (FlowHost) getParentFragment();
    }

    // endregion

    // region ListItem interaction
    public void closeDialog() {
        // This may be a cached manager, depending on BaseFragment's static caching flag.
        FragmentManager fm = getRetainedChildFragmentManager();
        ChildDialog childDialog = FragmentUtils.findChildDialog(fm);
        if (childDialog != null) {
            childDialog.close();
        }
    }

    public void setPrimaryVisible(boolean visible) {
        if (primaryView != null) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            int visibility = (visible) ? View.VISIBLE : View.GONE;
            primaryView.setVisibility(visibility);
        }
    }

    public void refreshSecondaryVisibility() {
        // Does nothing before the first onStart, because contentReady only becomes true there.
        if (isContentReady() && secondaryView != null) {
            FragmentManager fm = getRetainedChildFragmentManager();
            // For example, once a fragment is placed in child_container this is false and the
            // secondary view is hidden; once that fragment is removed, the view shows again.
            boolean showSecondary = (fm.findFragmentById(R.id.child_container) == null);
            setSecondaryVisible(showSecondary);
        }
    }

    public void setSecondaryVisible(boolean visible) {
        if (secondaryView != null) {
            int visibility = (visible) ? View.VISIBLE : View.GONE;
            secondaryView.setVisibility(visibility);
        }
    }

    // endregion
}
