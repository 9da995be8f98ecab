/*
 * Provides one process-wide Room database with wallet, auth and config DAOs, built lazily on the
 * first getInstance call.
 */
package com.bririmex.sdk;

import internal.AuthDao;
import internal.ConfigDao;
import internal.WalletDao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class BririMexDatabase extends RoomDatabase {
    private static volatile BririMexDatabase instance;

    public abstract WalletDao getWalletDao();
    public abstract AuthDao getAuthDao();
    public abstract ConfigDao getConfigDao();

    /**
     * Double-checked locking on the volatile field builds at most one instance, and it is built
     * from the application context rather than the caller's context.
     */
    public static BririMexDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BririMexDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), BririMexDatabase.class, "pay_database")
                            .build();
                }
            }
        }

        return instance;
    }
}
