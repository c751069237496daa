// Stand-in for the support SDK core's content item (the SDK can't be had here): the type only.
package sdk.core.domain.models;

public class ContentItem {
}
