package jp.co.ixvomex.ad.util;

/**
 * Its run method does nothing, so passing it as a callback has no effect.
 */
final class MyHelpers$1 implements Runnable {
  
  MyHelpers$1() {}
  
  public void run() {}
}
