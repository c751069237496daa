// Stand-in for the support SDK core's view ids of the list screens (the SDK can't be had here): the R ids of the resources that
// ship in src/main/res, under the names the support screens use.
package sdk.core;

import com.brivitor.dragon.R;

public final class ViewIds {
    public static final int primary_view = R.id.primary_view;
    public static final int secondary_view = R.id.secondary_view;
    public static final int child_container = R.id.child_container;
    public static final int flow_list = R.id.flow_list;
}
