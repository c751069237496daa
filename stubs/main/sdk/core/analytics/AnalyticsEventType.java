// Stand-in for the support SDK core's analytics event types (the SDK can't be had here): the ones the
// support screens track.
package sdk.core.analytics;

public enum AnalyticsEventType {
    DYNAMIC_FORM_OPEN,
    DYNAMIC_FORM_CLOSE
}
