/*
 * Shows a titled list of items in a RecyclerView and, on a tap, binds the host-supplied
 * FaqController to the item and performs its action. The host supplies the items and the
 * controller through setItems. The title comes from the arguments and is pushed to the FlowHost on
 * each resume, when the adapter is also rebuilt. Start and stop send open and close analytics
 * events, except across configuration changes or navigation started by a tap.
 */
package com.helpshift.support.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.adapters.ListAdapter;
import com.helpshift.support.controllers.FaqController;
import com.helpshift.support.items.ContactItem;
import com.helpshift.support.items.FaqItem;
import com.helpshift.support.items.HeaderItem;
import com.helpshift.support.items.ListItem;
import com.helpshift.support.items.ScreenshotItem;
import com.helpshift.support.items.SearchItem;

import sdk.core.analytics.AnalyticsEventType;
import sdk.core.platform.SdkContext;

import java.util.List;

public class FlowListFragment extends BaseFragment implements View.OnClickListener {
    private List<ListItem> items;
    private String flowTitle;
    private RecyclerView recyclerView;
    /**
     * Starts true. A tap clears it, so the stop that follows sends no close event and the next
     * start sends no open event but resets the flag.
     */
    private boolean startEventPending = true;
    private FaqController itemHandler;

    // region Lifecycle Methods -----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flow_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.flow_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            flowTitle = bundle.getString("flow_title");
            // A missing or empty "flow_title" falls back to the default string. With no arguments
            // bundle at all, the title stays null.
            if (TextUtils.isEmpty(flowTitle)) {
                flowTitle = getString(R.string.default_flow_title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(flowTitle);
        // A new adapter is built on every resume, so a list replaced through setItems shows on
        // return.
        setupAdapter();
    }

    @Override
    public void onDestroyView() {
        // The view is released here, and setupAdapter only runs from onResume, once a view exists
        // again.
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // configChanging was captured in BaseFragment.onPause. Trace: a tap sets pending false,
        // onStop skips the close event, then onStart takes the else branch and sets it back to
        // true with no open event.
        if (!isConfigChanging() && startEventPending) {
            SdkContext.getCore().getAnalytics().track(AnalyticsEventType.DYNAMIC_FORM_OPEN);
        } else {
            startEventPending = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isConfigChanging() && startEventPending) {
            SdkContext.getCore().getAnalytics().track(AnalyticsEventType.DYNAMIC_FORM_CLOSE);
        }
    }

    @Override
    public boolean isTopLevel() {
        // Makes BaseFragment report this fragment's start and stop to the FlowHost.
        return true;
    }
    // endregion

    // region ListItem interaction
    /**
     * The host hands the items to list and the controller that a tapped item gets.
     */
    public void setItems(List<ListItem> items, FaqController itemHandler) {
        this.items = items;
        this.itemHandler = itemHandler;
    }

    private void setupAdapter() {
        if (items != null) {
            // The fragment itself is the click listener, so every row tap reaches onClick.
            ListAdapter listAdapter = new ListAdapter(items, this);
            recyclerView.setAdapter(listAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Expects each clicked view to carry its list position as an Integer tag. A missing or
        // non-Integer tag fails in this cast.
        int position = (int) view.getTag();
        ListItem listItem = items.get(position);

        // Cleared before the action runs, so any stop it triggers skips the close event.
        startEventPending = false;
        applyItemAction(listItem);
    }

    private void applyItemAction(ListItem listItem) {
        // Only these five types get the controller. An item of any other type is performed without
        // one being set here.
        if (listItem instanceof HeaderItem) {
            ((HeaderItem) listItem).setController(itemHandler);
        } else if (listItem instanceof FaqItem) {
            ((FaqItem) listItem).setController(itemHandler);
        } else if (listItem instanceof SearchItem) {
            ((SearchItem) listItem).setController(itemHandler);
        } else if (listItem instanceof ContactItem) {
            ((ContactItem) listItem).setController(itemHandler);
        } else if (listItem instanceof ScreenshotItem) {
            ((ScreenshotItem) listItem).setController(itemHandler);
        }
        listItem.perform();
    }
    // endregion
}
