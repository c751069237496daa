/*
 * Adds a bottom sheet to search input handling, taking its behavior and view from the
 * R.id.bottomSheet layout inside rootView. A back press collapses the sheet if it is expanded and
 * reports whether the press was used. hideStatusText hides the status line under the title.
 */
package com.helpshift.support.conversations;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;
import com.helpshift.support.fragments.OptionMarker;
import com.helpshift.views.bottomsheet.BottomSheet;

import sdk.core.domain.renderers.BottomSheetRenderer;

public class BottomSheetSearchController extends SearchInputController implements BottomSheetRenderer {
    LinearLayout layout;
    TextView statusText;
    BottomSheetBehavior behavior;
    BottomSheet bottomSheet;

    private final SupportFragmentHost host;

    BottomSheetSearchController(Context context,
                                RecyclerView recyclerView,
                                View rootView,
                                View titleBar,
                                SearchInputListener listener,
                                View searchSheet,
                                final View emptyView,
                                OptionMarker optionMarker,
                                SupportFragmentHost host) {

        super(context, recyclerView, rootView, titleBar, listener, searchSheet,
                emptyView, optionMarker);
        TextView titleText = rootView.findViewById(R.id.titleText);
        layout = rootView.findViewById(R.id.titleLayout);
        // hideStatusText dereferences statusText without a check, so rootView must contain
        // R.id.statusText.
        statusText = rootView.findViewById(R.id.statusText);
        LinearLayout sheet = rootView.findViewById(R.id.bottomSheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the sheet is a
        // CoordinatorLayout child with a BottomSheetBehavior, so the layout must be set up that
        // way.
        behavior = BottomSheetBehavior.from(sheet);
        // The cast needs the R.id.bottomSheet view to be a BottomSheet; any other LinearLayout
        // fails here with ClassCastException.
        bottomSheet = (BottomSheet) sheet;
        this.host = host;
    }

    @Override
    public boolean handleBackPress() {
        // Only an expanded sheet takes the press. A collapsed or hidden sheet returns false, so
        // the caller's normal back handling runs.
        if(behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }

        return false;
    }

    @Override
    public void hideStatusText() {
        // GONE also frees the line's space in the layout, not only its pixels.
        statusText.setVisibility(View.GONE);
    }
}
