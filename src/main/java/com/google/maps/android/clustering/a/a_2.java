package com.google.maps.android.clustering.a;

import com.google.maps.android.clustering.b_2;

import java.util.Set;

public interface a_2<T extends b_2> {

    /**
     * Looks up the clusters at a given zoom level to be displayed
     *
     * @param zoom current zoom of the map
     * @return set of clusters to be displayed on the map.
     */
    Set<? extends com.google.maps.android.clustering.a_2<T>> a(double zoom);

}
