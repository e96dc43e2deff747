/*
 * Reports whether calling the supplier's get() yields a non-null value.
 */
package org.chromium.base.supplier;

public final class Supplier_CC {
    public static boolean $default$hasValue(Supplier supplier) {
        return supplier.get() != null;
    }
}
