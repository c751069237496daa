// Stand-in for the support SDK core's layouts (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class Layouts {
    public static final int intro = R.layout.intro;
    public static final int bottomSheetSearch = R.layout.bottom_sheet_search;
    public static final int supportFragment = R.layout.support_fragment;
}
