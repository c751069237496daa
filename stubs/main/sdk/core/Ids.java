// Stand-in for the support SDK core's view ids (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class Ids {
    public static final int titleText = R.id.titleText;
    public static final int titleLayout = R.id.titleLayout;
    public static final int statusText = R.id.statusText;
    public static final int bottomSheet = R.id.bottomSheet;
    public static final int searchBar = R.id.searchBar;
    public static final int searchInput = R.id.searchInput;
    public static final int clearButton = R.id.clearButton;
    public static final int searchIcon = R.id.searchIcon;
    public static final int searchResults = R.id.searchResults;
    public static final int searchStub = R.id.searchStub;
    public static final int introIcon = R.id.introIcon;
}
