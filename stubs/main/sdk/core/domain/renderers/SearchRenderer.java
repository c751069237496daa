// Stand-in for the support SDK core's search renderer (the SDK can't be had here): what a search bar does
// for the SDK.
package sdk.core.domain.renderers;

public interface SearchRenderer {
    void hideKeyboard();

    void clearAdapter();

    void clearSearchText();

    void focusInput();

    void attachListeners();
}
