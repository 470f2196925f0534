/*
 * Returns the EPG repository's program list flow for one EPG channel id and applies no sorting or
 * trimming here.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.repository.EpgRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveNowNextUseCase @Inject constructor(private val repo: EpgRepository) {
    operator fun invoke(epgChannelId: String): Flow<List<EpgProgram>> =
        repo.observeNowNext(epgChannelId)
}
