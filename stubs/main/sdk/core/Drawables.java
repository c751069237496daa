// Stand-in for the support SDK core's drawables (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class Drawables {
    public static final int clearIcon = R.drawable.clear_icon;
}
