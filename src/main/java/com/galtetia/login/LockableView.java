package com.galtetia.login;

/**
 * A screen that can refuse input while a request runs.
 */
public interface LockableView {
    void lock();

    void unlock();
}
