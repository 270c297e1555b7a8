package com.google.maps.android.clustering;

/**
 * A cluster of items, as a clustering algorithm gives it.
 */
public interface a_2<T extends b_2> {
}
