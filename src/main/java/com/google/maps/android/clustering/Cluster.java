package com.google.maps.android.clustering;

/**
 * A cluster of items, as a clustering algorithm gives it.
 */
public interface Cluster<T extends ClusterItem> {
}
