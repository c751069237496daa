// Stand-in for the support SDK core's strings of the list screens (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class StringIds {
    public static final int default_flow_title = R.string.default_flow_title;
}
