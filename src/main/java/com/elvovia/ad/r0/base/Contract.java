/*
 * Interface with no methods, which BaseImpl implements.
 */
package com.elvovia.ad.r0.base;

public interface Contract {



}
