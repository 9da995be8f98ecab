/*
 * Base class for schema migrations. It runs migrate, and if that throws, it logs the failure and
 * passes the database and the exception to recover; subclasses supply both steps.
 */
package $;

public abstract class MigrationTask extends SchemaMigration {
    public MigrationTask(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void run(Database database) {
        Exception exc;
        try {
            migrate(database);
            exc = null;
        } catch (Exception e) {
            // Save the exception for recovery
            exc = e;
            com.urbanairship.Logger.error(e, "Migration (%d to %d) failed!", this.startVersion, this.endVersion);
        }
        // Recovery runs only when migrate threw, and any exception thrown by recover is not caught
        // here.
        if (exc != null) {
            com.urbanairship.Logger.debug("Attempting to recover (%d to %d) migration!", this.startVersion, this.endVersion);
            recover(database, exc);
        }
    }

    public abstract void migrate(Database database);

    public abstract void recover(Database database, Exception exc);
}
