// Stand-in for the support SDK core's event listener (the SDK can't be had here): the type only.
package sdk.core.events.bus;

public interface EventListener {
}
