/*
 * A name-keyed observer registry that calls methods by reflection. addObserver files a target and
 * Method under a name. postNotification calls every method registered under that name, in
 * registration order, with the posted object as the only argument. removeObserver drops each
 * registration of a target under all names. getInstance returns one shared center backed by a
 * plain HashMap.
 */
package jp.co.ixvomex.solitaire.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MyNotificationCenter {

	//=======================================================================
	//	Receiver
	//=======================================================================
	private static class Receiver {
		public Object target;
		public Method method;
	}

	//=======================================================================
	//	MyNotificationCenter 本体
	//=======================================================================

	static MyNotificationCenter instance = new MyNotificationCenter();
	HashMap<String, ArrayList<Receiver>> observers;

	public MyNotificationCenter() {
		observers = new HashMap<String, ArrayList<Receiver>>();
	}

	public static MyNotificationCenter getInstance() {
		return instance;
	}

	public void addObserver(Object target, Method method, String name) {

		Receiver receiver = new Receiver();
		receiver.target = target;
		receiver.method = method;

		ArrayList<Receiver> targetList;
		// Adding the same target and method twice means they are called twice per post.
		if ((targetList = observers.get(name)) == null) {
			targetList = new ArrayList<Receiver>();
			observers.put(name, targetList);
		}

		targetList.add(receiver);
	}

	public void postNotification(String name, Object object) {
		ArrayList<Receiver> targetList = observers.get(name);
		if (targetList != null) {
			for (Receiver receiver : targetList) {
				try {
					// Reflection failures, including exceptions thrown inside the observer, are
					// printed and skipped so the rest of the list still runs. The method must take
					// exactly one parameter whose type accepts the object.
					receiver.method.invoke(receiver.target, new Object[] {object});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void removeObserver(Object target) {
		Collection<ArrayList<Receiver>> values = observers.values();
		ArrayList<Receiver> removeTargets = new ArrayList<Receiver>();
		// Matches are collected first and removed afterwards, because removing from a list while a
		// for-each loop walks it throws ConcurrentModificationException. Targets are compared by
		// identity, not equals.
		for (ArrayList<Receiver> list : values) {
			for (Receiver receiver : list) {
				if (receiver.target == target) {
					removeTargets.add(receiver);
				}
			}
			for (Receiver receiver : removeTargets) {
				list.remove(receiver);
			}
			removeTargets.clear();
		}
	}

	static class ThrowingRunnable implements Runnable {

		@Override
		public void run() {
			throw null;
		}

	}
}
