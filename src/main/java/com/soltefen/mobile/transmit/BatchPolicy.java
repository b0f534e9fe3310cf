/*
 * Declares a Transport acceptance check, an integer limit and two flag constants.
 */
package com.soltefen.mobile.transmit;

public interface BatchPolicy {

    int FLAG_ONE					= 1;

    int FLAG_TWO					= 2;

    boolean accepts(Transport transport);

    int getLimit();
}
