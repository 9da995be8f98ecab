/*
 * Each call returns a new DefaultPool as the PoolFactory.
 */
package app.core

fun create(): PoolFactory = DefaultPool()
