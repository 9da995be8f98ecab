/*
 * Implements the Room database over three tables, wallet, auth and config, each keyed by a
 * non-null integer id that also has a unique index. createOpenHelper hands Room a callback that
 * creates or drops these tables and checks after a migration that each table's columns and index
 * still match the expected shape. On open, the callback stores the database, starts invalidation
 * tracking and notifies registered callbacks. The invalidation tracker watches the same three
 * tables. Each DAO getter lazily builds one DAO bound to this database, and all three getters lock
 * on this object.
 */
package com.bririmex.sdk;

import internal.AuthDao;
import internal.AuthDaoImpl;
import internal.ConfigDao;
import internal.ConfigDaoImpl;
import internal.SupportSQLiteDatabase;
import internal.SupportSQLiteOpenHelper;
import internal.TableInfo;
import internal.WalletDao;
import internal.WalletDaoImpl;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@Instrumented
public final class BririMexDatabase_Impl extends BririMexDatabase {
  /**
   * The DAO caches are volatile so that each getter's unlocked fast path sees a fully built DAO
   * once another thread has stored it.
   */
  private volatile WalletDao _walletDao;

  private volatile AuthDao _authDao;

  private volatile ConfigDao _configDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The first hash string passed after the delegate is
    // the same value createAllTables writes into room_master_table, so the two must change
    // together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Raw SQLiteDatabase instances go through New Relic's instrumented execSQL
        final boolean _isLollipopOrLater = ((Object) _db instanceof SQLiteDatabase);
        // Every statement is issued through both arms of this branch, so a new table or index must
        // be added to both arms.
        if (!_isLollipopOrLater) {
          // IF NOT EXISTS makes this a no-op when the table is already present; id is the primary
          // key and every column is NOT NULL.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `wallet` (`id` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `mAccounts` TEXT NOT NULL, `mTotalBalance` TEXT NOT NULL, PRIMARY KEY(`id`))");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `wallet` (`id` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `mAccounts` TEXT NOT NULL, `mTotalBalance` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
        if (!_isLollipopOrLater) {
          // validateMigration expects a unique index under this exact name, so renaming it here
          // without changing the check makes migration validation throw.
          _db.execSQL("CREATE UNIQUE INDEX `index_wallet_id` ON `wallet` (`id`)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX `index_wallet_id` ON `wallet` (`id`)");
        }
        if (!_isLollipopOrLater) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `auth` (`id` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `token` TEXT NOT NULL, `jsc` TEXT NOT NULL, `countryCode` TEXT NOT NULL, PRIMARY KEY(`id`))");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `auth` (`id` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `token` TEXT NOT NULL, `jsc` TEXT NOT NULL, `countryCode` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
        if (!_isLollipopOrLater) {
          _db.execSQL("CREATE UNIQUE INDEX `index_auth_id` ON `auth` (`id`)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX `index_auth_id` ON `auth` (`id`)");
        }
        if (!_isLollipopOrLater) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `config` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `currentCode` TEXT NOT NULL, `countries` TEXT NOT NULL, PRIMARY KEY(`id`))");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `config` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `currentCode` TEXT NOT NULL, `countries` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
        if (!_isLollipopOrLater) {
          _db.execSQL("CREATE UNIQUE INDEX `index_config_id` ON `config` (`id`)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX `index_config_id` ON `config` (`id`)");
        }
        if (!_isLollipopOrLater) {
          // room_master_table holds the identity_hash row that records which schema built the
          // file.
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if (!_isLollipopOrLater) {
          // INSERT OR REPLACE overwrites any earlier row with this id instead of failing on the
          // duplicate key.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c83a2d0ad1a31f73b7d4a0dc3750135b\")");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c83a2d0ad1a31f73b7d4a0dc3750135b\")");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Uses the same raw-versus-wrapped branch as createAllTables. Only the three data tables
        // are dropped; room_master_table is left in place.
        final boolean _isLollipopOrLater = ((Object) _db instanceof SQLiteDatabase);
        if (!_isLollipopOrLater) {
          _db.execSQL("DROP TABLE IF EXISTS `wallet`");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `wallet`");
        }
        if (!_isLollipopOrLater) {
          _db.execSQL("DROP TABLE IF EXISTS `auth`");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `auth`");
        }
        if (!_isLollipopOrLater) {
          _db.execSQL("DROP TABLE IF EXISTS `config`");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `config`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // A null list means no callbacks were registered; otherwise each callback runs in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database in mDatabase first, then sets up invalidation tracking on it,
        // then notifies callbacks.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of wallet: four non-null columns, no foreign keys and the
        // unique id index. The last Column argument is the primary-key position, 1 for id and 0
        // for the rest.
        final HashMap<String, TableInfo.Column> _columnsWallet = new HashMap<String, TableInfo.Column>(4);
        _columnsWallet.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWallet.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
        _columnsWallet.put("mAccounts", new TableInfo.Column("mAccounts", "TEXT", true, 0));
        _columnsWallet.put("mTotalBalance", new TableInfo.Column("mTotalBalance", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWallet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWallet = new HashSet<TableInfo.Index>(1);
        _indicesWallet.add(new TableInfo.Index("index_wallet_id", true, Arrays.asList("id")));
        final TableInfo _infoWallet = new TableInfo("wallet", _columnsWallet, _foreignKeysWallet, _indicesWallet);
        // TableInfo.read inspects the table as it exists on disk. equals compares columns, foreign
        // keys and indices, and any difference throws with both shapes in the message.
        final TableInfo _existingWallet = TableInfo.read(_db, "wallet");
        if (!_infoWallet.equals(_existingWallet)) {
          throw new IllegalStateException("Migration didn't properly handle wallet(com.bririmex.sdk.wallet.WalletModel).\n"
                  + " Expected:\n" + _infoWallet + "\n"
                  + " Found:\n" + _existingWallet);
        }
        // Same check for auth, which has five columns.
        final HashMap<String, TableInfo.Column> _columnsAuth = new HashMap<String, TableInfo.Column>(5);
        _columnsAuth.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAuth.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
        _columnsAuth.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsAuth.put("jsc", new TableInfo.Column("jsc", "TEXT", true, 0));
        _columnsAuth.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuth = new HashSet<TableInfo.Index>(1);
        _indicesAuth.add(new TableInfo.Index("index_auth_id", true, Arrays.asList("id")));
        final TableInfo _infoAuth = new TableInfo("auth", _columnsAuth, _foreignKeysAuth, _indicesAuth);
        final TableInfo _existingAuth = TableInfo.read(_db, "auth");
        if (!_infoAuth.equals(_existingAuth)) {
          throw new IllegalStateException("Migration didn't properly handle auth(com.bririmex.sdk.auth.AuthModel).\n"
                  + " Expected:\n" + _infoAuth + "\n"
                  + " Found:\n" + _existingAuth);
        }
        // Same check for config, whose time column is timestamp rather than expireTime.
        final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConfig.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsConfig.put("currentCode", new TableInfo.Column("currentCode", "TEXT", true, 0));
        _columnsConfig.put("countries", new TableInfo.Column("countries", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfig = new HashSet<TableInfo.Index>(1);
        _indicesConfig.add(new TableInfo.Index("index_config_id", true, Arrays.asList("id")));
        final TableInfo _infoConfig = new TableInfo("config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        final TableInfo _existingConfig = TableInfo.read(_db, "config");
        if (!_infoConfig.equals(_existingConfig)) {
          throw new IllegalStateException("Migration didn't properly handle config(com.bririmex.sdk.config.ConfigModel).\n"
                  + " Expected:\n" + _infoConfig + "\n"
                  + " Found:\n" + _existingConfig);
        }
      }
    }, "c83a2d0ad1a31f73b7d4a0dc3750135b", "e8413406dfa735576a3c7524c8fff327");
    // The helper gets the database name from the configuration and the callback above; the
    // configured factory chooses the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these three tables are observed, so a table added to createAllTables must also be
    // listed here for change notifications to reach observers.
    return new InvalidationTracker(this, "wallet","auth","config");
  }

  @Override
  public WalletDao getWalletDao() {
    // The volatile read skips the lock once the DAO exists. The second null check inside the lock
    // stops two racing threads from each creating a WalletDaoImpl.
    if (_walletDao != null) {
      return _walletDao;
    } else {
      synchronized(this) {
        if(_walletDao == null) {
          _walletDao = new WalletDaoImpl(this);
        }
        return _walletDao;
      }
    }
  }

  @Override
  public AuthDao getAuthDao() {
    // Same pattern as getWalletDao. All three getters share the monitor on this, so building one
    // DAO briefly blocks the others.
    if (_authDao != null) {
      return _authDao;
    } else {
      synchronized(this) {
        if(_authDao == null) {
          _authDao = new AuthDaoImpl(this);
        }
        return _authDao;
      }
    }
  }

  @Override
  public ConfigDao getConfigDao() {
    // Same lazy single-instance pattern for the config DAO.
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new ConfigDaoImpl(this);
        }
        return _configDao;
      }
    }
  }
}
