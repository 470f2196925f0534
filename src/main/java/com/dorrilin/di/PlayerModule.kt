/*
 * Makes every PlayerController injection receive one shared SwitchablePlayerController.
 */
package com.dorrilin.di

import com.dorrilin.player.PlayerController
import com.dorrilin.player.SwitchablePlayerController
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class PlayerModule {

    /**
     * This binding is scoped, so all callers share one controller instance.
     */
    @Binds
    @Singleton
    abstract fun bindPlayerController(impl: SwitchablePlayerController): PlayerController
}
