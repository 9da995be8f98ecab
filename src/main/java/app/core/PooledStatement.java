/*
 * Reusable holder for a SQL string and its bound arguments, kept in a shared pool keyed by
 * capacity. acquire takes the smallest pooled statement whose capacity covers the argument count,
 * or creates a new one; release puts it back. Each bind call records a type code and a value at a
 * 1-based index. bindTo replays indexes 1 to argCount to another visitor.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledStatement implements ProgramBinder, ProgramBinderVisitor {
    /**
     * Guarded by its own monitor. Entries map capacity to statement, so releasing a second
     * statement of the same capacity replaces the first.
     */
    static final TreeMap<Integer, PooledStatement> POOL = new TreeMap<>();
    final int capacity;
    private final int[] types;
    private volatile String sql;
    int argCount;
    final byte[][] blobs;
    final String[] strings;
    final long[] longs;
    final double[] doubles;

    private PooledStatement(int size) {
        this.capacity = size;
        // One extra slot lets parameter indexes run from 1 to size; slot 0 is never read by
        // bindTo.
        int length = size + 1;
        this.types = new int[length];
        this.longs = new long[length];
        this.doubles = new double[length];
        this.strings = new String[length];
        this.blobs = new byte[length][];
    }

    public static PooledStatement acquire(String sql, int argCount) {
        synchronized(POOL) {
            // ceilingEntry finds the smallest capacity that is at least argCount. For example,
            // with capacities 3 and 8 pooled, a request for 5 takes the 8. The entry is removed so
            // no other caller can take it too.
            Map.Entry<Integer, PooledStatement> entry = POOL.ceilingEntry(argCount);
            if (entry != null) {
                POOL.remove(entry.getKey());
                PooledStatement statement = entry.getValue();
                statement.init(sql, argCount);
                return statement;
            }
        }

        PooledStatement statement = new PooledStatement(argCount);
        statement.init(sql, argCount);
        return statement;
    }


    private static void trimCache() {
        // This runs only from release, under the POOL lock. Above 15 entries it drops the largest
        // capacities until 10 remain, so 16 entries lose 6.
        if (POOL.size() > 15) {
            int count = POOL.size() - 10;
            Iterator<Integer> iterator = POOL.descendingKeySet().iterator();

            while(count-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindNull(int paramIndex) {
        types[paramIndex] = 1;
    }

    @Override
    public void bindDouble(int paramIndex, double value) {
        types[paramIndex] = 3;
        doubles[paramIndex] = value;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void close() {

    }

    @Override
    public void bindLong(int paramIndex, long value) {
        types[paramIndex] = 2;
        longs[paramIndex] = value;
    }

    @Override
    public void bindTo(ProgramBinderVisitor visitor) {
        for (int i = 1; i <= argCount; i++) {
           // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob. An index whose code is
           // 0 matches no case and is skipped.
           switch (types[i]) {
               case 5:
                   visitor.bindBlob(i, blobs[i]);
                   break;
               case 4:
                   visitor.bindString(i, strings[i]);
                   break;
               case 3:
                   visitor.bindDouble(i, doubles[i]);
                   break;
               case 2:
                   visitor.bindLong(i, longs[i]);
                   break;
               case 1:
                   visitor.bindNull(i);
                   break;
           }
        }
    }

    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void release() {
        synchronized(POOL) {
            POOL.put(this.capacity, this);
            trimCache();
        }
    }

    @Override
    public void bindBlob(int paramIndex, byte[] value) {
        types[paramIndex] = 5;
        blobs[paramIndex] = value;
    }

    @Override
    public void bindString(int paramIndex, String value) {
        types[paramIndex] = 4;
        strings[paramIndex] = value;
    }
}
