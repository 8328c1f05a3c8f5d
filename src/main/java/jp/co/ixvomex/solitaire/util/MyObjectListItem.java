/*
 * A serializable HashMap from string keys to arbitrary objects, with a fixed serialVersionUID.
 */
package jp.co.ixvomex.solitaire.util;

import java.io.Serializable;
import java.util.HashMap;

public class MyObjectListItem extends HashMap<String, Object> implements Serializable {

	private static final long serialVersionUID = -5729832685759142964L;

}
