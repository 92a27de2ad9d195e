package com.melvilia.oaid.api;

/**
 * Stand-in for the OAID library's result callback (device id).
 */
public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
