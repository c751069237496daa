/*
 * Shows the intro layout as a top-level screen. It sets the title from intro_title on every
 * resume, and once the view exists it tints the intro icon with the theme's primary text color.
 */
package com.helpshift.support.conversations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.helpshift.R;
import com.helpshift.support.fragments.BaseFragment;

import sdk.core.util.ThemeUtils;

public class IntroFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.intro, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than once, so the title comes back each time this fragment
        // returns to the foreground.
        updateTitle(getString(R.string.intro_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView icon = view.findViewById(R.id.introIcon);
        // The drawable is tinted where it sits, so the icon shows the theme color.
        ThemeUtils.tintDrawable(getContext(), icon.getDrawable(), android.R.attr.textColorPrimary);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
