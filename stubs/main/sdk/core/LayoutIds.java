// Stand-in for the support SDK core's layouts of the list screens (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class LayoutIds {
    public static final int container_fragment = R.layout.container_fragment;
    public static final int flow_list_fragment = R.layout.flow_list_fragment;
}
