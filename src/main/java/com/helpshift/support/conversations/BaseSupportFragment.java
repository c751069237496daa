/*
 * onViewCreated fixes the order of a subclass's hooks: the search stub is inflated first, then the
 * search controller is built from four views of the layout, then its listeners are attached, and
 * the pre-issue handler comes last. Because attachListeners is called right after
 * initSearchController, that hook must assign searchController. onClear empties the results and
 * the search text through the same controller, and onTextChanged does nothing here.
 */
package com.helpshift.support.conversations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.fragments.BaseFragment;
import com.helpshift.support.fragments.OptionListener;
import com.helpshift.support.fragments.OptionMarker;

import sdk.core.config.SdkConfig;
import sdk.core.domain.renderers.SearchRenderer;
import sdk.core.util.ViewModelFactory;

/**
 * A support screen with a search: a subclass inflates the search into the layout's stub and makes its
 * search controller and pre-issue handler. The option listener is the activity, when it is one.
 */
public abstract class BaseSupportFragment extends BaseFragment implements SearchInputListener {
    protected SearchRenderer searchController;
    protected ViewModelFactory.PreIssueHandler preIssueHandler;
    /**
     * Read once, when the fragment is constructed.
     */
    protected SdkConfig config = SdkConfig.getInstance();
    protected OptionListener uiListener;

    protected abstract void inflateSearchStub(View fragmentView);

    protected abstract void initPreIssueHandler();

    protected abstract void initSearchController(RecyclerView searchRecyclerView, View titleBar, View searchSheet, View searchEmpty);

    protected OptionMarker getOptionMarker() {
        // Null when no listener was attached, or when the listener is not also an OptionMarker.
        return uiListener instanceof OptionMarker ? (OptionMarker) uiListener : null;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // uiListener stays null when the host context does not implement OptionListener.
        if (context instanceof OptionListener) {
            uiListener = (OptionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.support_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflateSearchStub(view);
        initSearchController(view.findViewById(R.id.searchResults), view.findViewById(R.id.titleLayout),
                view.findViewById(R.id.bottomSheet), view.findViewById(R.id.statusText));
        searchController.attachListeners();
        initPreIssueHandler();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void onClear() {
        searchController.clearAdapter();
        searchController.clearSearchText();
    }
}
