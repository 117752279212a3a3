package org.dravenex.szmjtv.bean.szzd;

/**
 * Represents the state of loading the data.
 */
public enum LoadState {
    /**
     * Data is being loaded.
     */
    LOADING,
    /**
     * Data has been loaded.
     */
    LOADED,
    /**
     * An error occurred when loading data.
     */
    FAIL;
}
