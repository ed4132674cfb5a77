/*
 * Generic base class that keeps a raw byte array for subclasses in a protected field.
 */
package com.alvolor.sharedlibs.core;

public abstract class BinaryPayload<T> {

    protected byte[] data;

    public BinaryPayload(byte[] data) {
        this.data = data;
    }
}
