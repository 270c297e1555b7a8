package com.google.maps.android.clustering;

/**
 * An item that can be clustered on the map.
 */
public interface ClusterItem {
}
