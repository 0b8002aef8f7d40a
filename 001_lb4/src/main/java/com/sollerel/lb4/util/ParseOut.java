/*
 * Holds one mutable value, null until set, so a method can pass a result back.
 */
package com.sollerel.lb4.util;

/**
 * Parsed data deliver container.
 */
public class ParseOut<T> {
    private T m_Value;

    public T get() {
        return m_Value;
    }

    public void set(T value) {
        m_Value = value;
    }
}
