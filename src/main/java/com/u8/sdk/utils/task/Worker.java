/*
 * A piece of background work for TaskManager; the arguments given to the constructor are handed
 * back to work in the same order.
 */
package com.u8.sdk.utils.task;

public abstract class Worker {

    final Object[] args;

    public Worker(Object... args) {
        this.args = args;
    }

    public abstract void work(Object... objects);
}
