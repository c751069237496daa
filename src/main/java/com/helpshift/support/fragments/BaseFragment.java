package com.helpshift.support.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.helpshift.R;
import com.helpshift.support.util.FragmentUtils;

import sdk.core.config.SdkConfig;
import sdk.core.platform.ContextHolder;
import sdk.core.platform.SdkContext;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = FlowHost.class.getSimpleName();

    private static boolean useCachedChildManager;

    /**
     * Runtime subclass name, which identifies this fragment to the host on start and stop.
     */
    protected String className = getClass().getName();

    private boolean configChanging;
    private boolean contentReady;
    private FragmentManager cachedChildManager;

    // region Abstract Methods
    public abstract boolean isTopLevel();
    // endregion

    // region Utility methods

    /**
     * Get the activity that ultimately hosts this fragment.
     * A nested fragment might have no activity of its own,
     * therefore we access the activity of the root parent.
     *
     * @param caller the fragment to start searching from
     */
    public Activity getActivity(Fragment caller) {
        if (caller == null) {
            return null;
        }

        Fragment fragment;
        // The empty loop body walks parent links up to the root fragment.
        for (fragment = caller; fragment.getParentFragment() != null; fragment = fragment.getParentFragment());

        return fragment.getActivity();
    }

    @Override
    public Context getContext() {
        // When detached, this falls back to the SDK-wide context.
        Context context = super.getContext();

        if (context != null) {
            return context;
        } else {
            return SdkContext.getContext();
        }
    }

    /**
     * While the shared static flag is set, the first child manager fetched is kept and reused.
     * Otherwise each call looks it up again.
     */
    public FragmentManager getRetainedChildFragmentManager() {
        if (useCachedChildManager) {
            if (cachedChildManager == null) {
                cachedChildManager = getChildFragmentManager();
            }
            return cachedChildManager;
        }
        return getChildFragmentManager();
    }

    public boolean isConfigChanging() {
        return configChanging;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void updateTitle(String title) {
        FlowHost host = FragmentUtils.findFlowHost(this);
        if (host != null) {
            host.setTitle(title);
        }
    }

    // endregion

    // region Lifecycle Methods

    @Override
    public void onAttach(Context context) {
        ContextHolder.attach(context);
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        contentReady = true;
        // Only top-level fragments report start and stop to the host.
        if (isTopLevel()) {
            FlowHost host = FragmentUtils.findFlowHost(this);
            if (host != null) {
                host.onFragmentStarted(className);
            }
        }
    }

    @Override
    public void onStop() {
        // Reports before super.onStop so the host hears while the fragment is still started.
        if (isTopLevel()) {
            FlowHost host = FragmentUtils.findFlowHost(this);
            if (host != null) {
                host.onFragmentStopped(className);
            }
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Captured at pause so a later onStart or onStop can tell rotation from a real exit. The
        // root fragment must have an activity here.
        configChanging = getActivity(this).isChangingConfigurations();
        super.onPause();
    }

    // When exiting without being removed, use a static animation instead of the default one
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Applies only when child animations are disabled and the fragment exits without removal,
        // such as when a parent is replaced.
        if (!SdkConfig.getInstance().flags.enableChildAnimations && !enter && !isRemoving()) {
            // Create a new animation with alpha [1.0f, 1.0f] to keep current state.
            Animation animation = new AlphaAnimation(1.f, 1.f);
            animation.setDuration(getResources().getInteger(R.integer.animation_duration));
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    // endregion
}
