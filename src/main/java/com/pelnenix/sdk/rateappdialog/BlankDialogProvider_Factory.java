/*
 * Enum singleton factory for BlankDialogProvider, which has no dependencies. create() returns
 * INSTANCE, and each get() builds a new provider.
 */
package com.pelnenix.sdk.rateappdialog;

import dagger.internal.Factory;

public enum BlankDialogProvider_Factory implements Factory<BlankDialogProvider> {
  INSTANCE;

  @Override
  public BlankDialogProvider get() {
    return new BlankDialogProvider();
  }

  public static Factory<BlankDialogProvider> create() {
    return INSTANCE;
  }
}
