// Stand-in for the Livefyre StreamHub SDK (not served by any registry): only the members this app calls.
package livefyre.network;

/**
 * Holds the Livefyre network that the SDK's clients talk to.
 */
public class LivefyreNetworkSetup {

    private static String sNetworkId;

    public static void setup(String networkId) {
        sNetworkId = networkId;
    }

    public static String getNetworkId() {
        return sNetworkId;
    }
}
