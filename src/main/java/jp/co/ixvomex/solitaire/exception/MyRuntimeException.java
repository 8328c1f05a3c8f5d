/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package jp.co.ixvomex.solitaire.exception;

public class MyRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -7101009153692516307L;

    public MyRuntimeException(String str, Throwable ex) {
        super(str, ex);
    }
}
