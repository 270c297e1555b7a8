/* Stand-in for the API-protection SDK's payload policy (not available here): level 1 sends the max payload, others the min. */
package codec;

public class PayloadPolicy {

    private final int payloadLevel;

    /** Level 0: the min payload. */
    public PayloadPolicy() {
        this(0);
    }

    public PayloadPolicy(int payloadLevel) {
        this.payloadLevel = payloadLevel;
    }

    public int getPayloadLevel() {
        return payloadLevel;
    }
}
