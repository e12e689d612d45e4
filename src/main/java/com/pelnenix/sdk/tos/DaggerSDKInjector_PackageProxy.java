/*
 * Holds one public TOSPresenter provider field, null until other code assigns it.
 */
package com.pelnenix.sdk.tos;

import javax.inject.Provider;

public final class DaggerSDKInjector_PackageProxy {

  public Provider<TOSPresenter> tOSPresenterProvider;

}
