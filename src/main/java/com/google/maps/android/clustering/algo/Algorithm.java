package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface Algorithm<T extends ClusterItem> {

    /**
     * Looks up the clusters at a given zoom level to be displayed
     *
     * @param zoom current zoom of the map
     * @return set of clusters to be displayed on the map.
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

}
