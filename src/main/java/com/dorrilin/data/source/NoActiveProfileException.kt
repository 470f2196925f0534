/*
 * A dedicated exception type for when no profile is selected.
 */
package com.dorrilin.data.source

/**
 * Handlers that catch IllegalStateException also catch this, with its fixed message.
 */
class NoActiveProfileException : IllegalStateException("No active profile selected")
