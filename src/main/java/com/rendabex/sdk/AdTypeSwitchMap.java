/*
 * Builds a table from each AdType ordinal to a case number from 1 to 5, and any ordinal not set
 * stays 0. Each entry has its own try, so a NoSuchFieldError on one constant skips only that
 * entry.
 */
package com.rendabex.sdk;

final class AdTypeSwitchMap {
  static final int[] types;

  static {
    types = new int[AdType.values().length];
    try {
      types[AdType.INAPP_FS.ordinal()] = 1;
    } catch (NoSuchFieldError error) {
      // Do Nothing
    }
    try {
      types[AdType.INAPP_DLG.ordinal()] = 2;
    } catch (NoSuchFieldError error) {
      // Do Nothing
    }
    try {
      types[AdType.INAPP_SLIDER.ordinal()] = 3;
    } catch (NoSuchFieldError error) {
      // Do Nothing
    }
    try {
      types[AdType.DOWNLOAD.ordinal()] = 4;
    } catch (NoSuchFieldError error) {
      // Do Nothing
    }
    try {
      types[AdType.OUTAPP.ordinal()] = 5;
    } catch (NoSuchFieldError error) {
      // Do Nothing
    }
  }
}
