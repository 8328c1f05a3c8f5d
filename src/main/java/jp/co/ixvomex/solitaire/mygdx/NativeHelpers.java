/*
 * Holds no fields or methods; the class body is empty.
 */
package jp.co.ixvomex.solitaire.mygdx;

public class NativeHelpers {

}
