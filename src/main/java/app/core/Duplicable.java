/*
 * Contract for objects returning another Duplicable from duplicate and Metadata from zzc.
 */
package app.core;

public interface Duplicable {

    Duplicable duplicate();

    Metadata zzc();
}
