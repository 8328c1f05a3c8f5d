/*
 * Checked exception without message or cause, reporting any failure to reach the Moat SDK.
 */
package com.elvovia.ad.moat;

public class MoatException extends Exception {

}
