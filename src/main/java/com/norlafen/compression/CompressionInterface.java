package com.norlafen.compression;

/**
 * The app's listener of a compressor's initialization. It hears on the main looper.
 */
public interface CompressionInterface {

    /** The codec's library is downloaded and loaded, and the codec started. */
    void onSuccess();

    /**
     * Initialization failed and the codec stays stopped; reason says why.
     */
    void onFailure(String reason);
}
