// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class HumanOrders {
    private final ReplacementServer server;

    HumanOrders(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
