/*
 * Subclasses FileProvider unchanged so the SDK can declare its own provider.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.support.v4.content.FileProvider;

public class DyHelperFileProvider extends FileProvider {
}
