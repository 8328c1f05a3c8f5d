/*
 * Empty class that implements Contract and adds no members.
 */
package com.elvovia.ad.r0.base;

public class BaseImpl implements Contract {




}
