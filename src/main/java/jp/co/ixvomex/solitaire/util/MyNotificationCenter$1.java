package jp.co.ixvomex.solitaire.util;

class MyNotificationCenter$1 implements Runnable {

	@Override
	public void run() {
		throw null;
	}

}
