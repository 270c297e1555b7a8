/* Stand-in for React Native's Promise: answers a JS call that awaits a result. */
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(Throwable throwable);
}
