/*
 * Builds a DefaultStorageHelper from the context, name, callback and no-backup flag carried in the
 * given configuration.
 */
package app.core;

public final class ConfigFactory implements StorageHelper.Factory {
    @Override
    public final StorageHelper create(StorageHelper.Configuration configuration) {
        return new DefaultStorageHelper(configuration.context, configuration.name, configuration.callback, configuration.noBackup);
    }
}
