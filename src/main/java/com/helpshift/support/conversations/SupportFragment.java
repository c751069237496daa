package com.helpshift.support.conversations;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import sdk.core.domain.renderers.BottomSheetRenderer;
import sdk.core.events.bus.EventListener;
import sdk.core.events.bus.EventRegistry;
import sdk.core.util.ViewModelFactory;

/**
 * Support fragment with a bottom sheet search and an optional pre-issue flow.
 */
@SuppressWarnings({"FieldCanBeLocal", "MismatchedReadAndWriteOfArray"})
public class SupportFragment extends BaseSupportFragment implements SupportFragmentHost, EventListener {
    private boolean showConvHistory;

    // Lets the bottom sheet consume the back press
    public boolean onBackPressed() {
        // The cast holds because initSearchController always creates a
        // BottomSheetSearchController. Returns true only when an expanded sheet was collapsed.
        return ((BottomSheetRenderer) searchController).handleBackPress();
    }

    @Override
    protected void inflateSearchStub(View fragmentView) {
        ViewStub stub = fragmentView.findViewById(R.id.searchStub);
        // The layout resource must be set before inflate(). A ViewStub can be inflated only once.
        stub.setLayoutResource(R.layout.bottom_sheet_search);
        stub.inflate();
    }

    @Override
    protected void initPreIssueHandler() {
        // Reads showConvHistory, which onViewCreated takes from the arguments before it calls
        // super.
        preIssueHandler = ViewModelFactory.getInstance().createPreIssueHandler(showConvHistory, config, (BottomSheetRenderer) searchController, uiListener);
    }

    @Override
    protected void initSearchController(RecyclerView searchRecyclerView, View titleBar, View searchSheet, View searchEmpty) {
        searchController = new BottomSheetSearchController(
                getContext(),
                searchRecyclerView,
                getView(),
                titleBar,
                this,
                searchSheet,
                searchEmpty,
                getOptionMarker(),
                this);
    }

    @Override
    public void onPause() {
        EventRegistry.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventRegistry.getInstance().addListener(this);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        ((BottomSheetRenderer) searchController).hideStatusText();
        super.onTextChanged(text, start, before, count);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments, both flags stay false and the conversation-history and pre-issue
        // options are off.
        boolean isNewPreIssueFlow = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            showConvHistory = bundle.getBoolean("show_conv_history");
            isNewPreIssueFlow = bundle.getBoolean("create_new_pre_issue");
        }

        // The arguments are read before super, so both flags are set before the base class sets up
        // its views.
        super.onViewCreated(view, savedInstanceState);
        // The null check limits pre-issue creation to the first creation. Restores after rotation
        // or process death do not create another one, and clearing the argument keeps a view
        // rebuilt on return from the back stack from creating another.
        if (isNewPreIssueFlow && savedInstanceState == null) {
            preIssueHandler.createPreIssue();
            bundle.putBoolean("create_new_pre_issue", false);
        }
    }
}
