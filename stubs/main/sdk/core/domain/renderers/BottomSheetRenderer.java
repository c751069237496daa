// Stand-in for the support SDK core's bottom-sheet renderer (the SDK can't be had here): what a search in
// a bottom sheet does for the SDK.
package sdk.core.domain.renderers;

public interface BottomSheetRenderer {
    /** Returns whether the back press was used. */
    boolean handleBackPress();

    void hideStatusText();
}
