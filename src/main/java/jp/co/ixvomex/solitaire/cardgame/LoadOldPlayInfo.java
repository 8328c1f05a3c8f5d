/*
 * Declares an empty abstract type with no members or behavior.
 */
package jp.co.ixvomex.solitaire.cardgame;

public abstract class LoadOldPlayInfo {}
