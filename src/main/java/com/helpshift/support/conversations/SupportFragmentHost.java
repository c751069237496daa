/*
 * Empty marker type that SupportFragment hands to BottomSheetSearchController as host.
 */
package com.helpshift.support.conversations;

public interface SupportFragmentHost {

}
