// Stand-in for the support SDK core's configuration (the SDK can't be had here): the one flag that the
// support screens read, which the host sets.
package sdk.core.config;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public final Flags flags = new Flags();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public static class Flags {
        /** When off, a child fragment that leaves with its parent holds still instead of animating. */
        public boolean enableChildAnimations = true;
    }
}
