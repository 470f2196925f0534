package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.AccountRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject

/**
 * Detecta o limite de conexões simultâneas da conta.
 */
class ConnectionLimitUseCase @Inject constructor(private val repo: AccountRepository) {
    /** Par (conexões ativas, limite) só quando `max > 0 && active >= max`;
     *  null = sem limite, abaixo dele ou falha na autenticação. */
    suspend operator fun invoke(): Pair<Int, Int>? {
        // Any failure except cancellation becomes null, so callers can't tell a failed check from
        // no limit.
        val account = try {
            repo.authenticate()
        } catch (e: CancellationException) {
            throw e // NÃO engolir cancelamento (suspend)
        } catch (_: Throwable) {
            return null // falha de autenticação -> sem veredito
        }
        val max = account.maxConnections ?: return null
        val active = account.activeConnections ?: return null
        // Example: max 3, active 3 gives (3, 3); active 2, or max 0, gives null.
        if (max <= 0 || active < max) return null
        return Pair(active, max)
    }
}
