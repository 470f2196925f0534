/*
 * Entry point in the singleton component; Hilt_TvxApplication.hiltInternalInject() casts
 * generatedComponent() to this interface to set TvxApplication's fields.
 */
package com.dorrilin;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TvxApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface TvxApplication_GeneratedInjector {
  void injectTvxApplication(TvxApplication tvxApplication);
}
