package com.dorrilin.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** v2 → v3 : historique de lecture. Additif (CREATE TABLE IF NOT EXISTS), sans perte de données. */
val MIGRATION_2_3 = object : Migration(2, 3) {
    // Types, nullability and key must match WatchHistoryEntity exactly, or Room's check after
    // migrating fails.
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `watch_history` " +
                "(`profileId` TEXT NOT NULL, `streamId` TEXT NOT NULL, `watchedAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`profileId`, `streamId`))"
        )
        // The index name follows Room's index_<table>_<columns> pattern, and a different name
        // fails schema validation.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_watch_history_profileId_watchedAt` " +
                "ON `watch_history` (`profileId`, `watchedAt`)"
        )
    }
}

/** v3 → v4 : marqueurs "vu/terminé" par élément. */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `watched` " +
                "(`profileId` TEXT NOT NULL, `ref` TEXT NOT NULL, " +
                "PRIMARY KEY(`profileId`, `ref`))"
        )
    }
}

/** v4 → v5 : date d'ajout des séries (nullable). */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The column is nullable with no default, so every existing series row gets NULL for
        // addedAt.
        db.execSQL("ALTER TABLE `series` ADD COLUMN `addedAt` INTEGER")
    }
}

/** v5 → v6 : endpoints par profil (url, libellé, priorité, source). */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The key is (profileId, url), so upserting the same url twice for a profile replaces the
        // row instead of adding a second one.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `profile_endpoints` " +
                "(`profileId` TEXT NOT NULL, `url` TEXT NOT NULL, `label` TEXT, " +
                "`priority` INTEGER NOT NULL, `source` TEXT NOT NULL, " +
                "PRIMARY KEY(`profileId`, `url`))"
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_profile_endpoints_profileId` ON `profile_endpoints` (`profileId`)")
    }
}
