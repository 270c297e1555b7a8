/* Stand-in for the API-protection SDK's persisted payload (not available here): the min and max maps. */
package com.apiguard3.io;

import java.io.Serializable;
import java.util.Map;

public class KernelPayloadInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, String> minPayload;
    public Map<String, String> maxPayload;

    public KernelPayloadInstance(Map<String, String> minPayload, Map<String, String> maxPayload) {
        this.minPayload = minPayload;
        this.maxPayload = maxPayload;
    }
}
