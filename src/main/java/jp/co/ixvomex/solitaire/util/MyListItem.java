/*
 * A string-to-string map wrapper that can be cloned and sent through a Parcel. writeToParcel
 * writes the entry count and then each key followed by its value. The private Parcel constructor
 * reads them back in that same order, so the two sides must change together.
 */
package jp.co.ixvomex.solitaire.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyListItem implements Cloneable, Parcelable {
	private HashMap<String, String> map = new HashMap<String, String>();

	public MyListItem() {
	}

	/**
	 * Reached only through CREATOR. If a key appears twice in the parcel, the value read last is
	 * kept.
	 */
	private MyListItem(Parcel source) {
		int count = source.readInt();
		for (int i = 0; i < count; i++) {
			String key = source.readString();
			String value = source.readString();
			map.put(key, value);
		}
	}

	public Set<Map.Entry<String, String>> entries() {
		return map.entrySet();
	}

	public String lookup(Object key) {
		return map.get(key);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Object clone() {
		try {
			// super.clone would leave both objects sharing one map, so the copy gets its own
			// HashMap. The string keys and values are still shared.
			MyListItem copy = (MyListItem)super.clone();
			copy.map = new HashMap<String, String>(map);
			return copy;
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String put(String key, String value) {
		return map.put(key, value);
	}

	public void putAll(Map<? extends String, ? extends String> t) {
		map.putAll(t);
	}

	public int size() {
		return map.size();
	}

	@Override
	public String toString() {
		return map.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Set<Map.Entry<String, String>> entries = map.entrySet();
		dest.writeInt(entries.size());
		for (Map.Entry<String,String> entry : entries) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	public static final Parcelable.Creator<MyListItem> CREATOR = new Parcelable.Creator<MyListItem>() {
		@Override
		public MyListItem createFromParcel(Parcel source) {
			return new MyListItem(source);
		}

		@Override
		public MyListItem[] newArray(int size) {
			return new MyListItem[size];
		}
	};

}
