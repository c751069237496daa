package com.helpshift.support.contracts;

/**
 * An object that provides a {@link SearchListener} through the {@link #getResultListener()} method
 */
public interface ResultListenerProvider {
    /**
     * Callers send query changes and results to whatever listener this returns.
     */
    SearchListener getResultListener();
}
