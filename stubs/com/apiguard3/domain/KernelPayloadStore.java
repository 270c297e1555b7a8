/* Stand-in for the API-protection SDK's payload store (not available here): min and max header maps, empty until set. */
package com.apiguard3.domain;

import java.util.Collections;
import java.util.Map;

public class KernelPayloadStore {

    private Map<String, String> minPayload = Collections.emptyMap();
    private Map<String, String> maxPayload = Collections.emptyMap();
    private boolean payloadPersisted;

    public Map<String, String> getMinPayload() {
        return minPayload;
    }

    public Map<String, String> getMaxPayload() {
        return maxPayload;
    }

    public void setMinKernelPayload(Map<String, String> payload) {
        minPayload = payload;
    }

    public void setMaxKernelPayload(Map<String, String> payload) {
        maxPayload = payload;
    }

    public boolean isPayloadPersisted() {
        return payloadPersisted;
    }

    public void setPayloadPersisted(boolean persisted) {
        payloadPersisted = persisted;
    }
}
