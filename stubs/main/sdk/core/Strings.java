// Stand-in for the support SDK core's strings (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class Strings {
    public static final int introTitle = R.string.intro_title;
}
