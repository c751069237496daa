/*
 * Empty interface with no methods; types implementing it gain no behaviour.
 */
package com.helpshift.support.fragments;

public interface OptionMarker {
}
