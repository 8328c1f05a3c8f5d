/*
 * Wraps a String-to-String map that can be cloned and sent through a Parcel as an entry count
 * followed by key and value pairs.
 */
package jp.co.ixvomex.ad.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyListItem implements Cloneable, Parcelable {
  private HashMap<String,String> map = new HashMap<String,String>();

  public String getValue( Object key ) {
    // Returns null for a missing key.
    return (String)(map.get(key));
  }
  public String put( String key, String val ) {
    // Returns the previous value for the key, or null if there was none.
    return (String)(map.put(key,val));
  }

  public int size(){ return map.size(); }

  @SuppressWarnings("unchecked")
  public Object clone(){
    try{
      // super.clone is shallow, so the copy gets its own HashMap with the same entries.
      MyListItem copy = (MyListItem) super.clone();
      copy.map = (HashMap<String,String>) map.clone();
      return copy;
    }catch(CloneNotSupportedException ex){
      return null;
    }
  }

  public String toString() {
    return map.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the Parcel constructor: the count first, then the key and then the
    // value for each entry.
    Set<Map.Entry<String,String>> entrySet = map.entrySet();
    dest.writeInt(entrySet.size());
    for (Map.Entry<String, String> s : entrySet ) {
      dest.writeString(s.getKey());
      dest.writeString(s.getValue());
    }
  }

  public static final Parcelable.Creator<MyListItem> CREATOR = new Parcelable.Creator<MyListItem>() {

    public MyListItem createFromParcel(Parcel in) {
      return new MyListItem(in);
    }

    public MyListItem[] newArray(int size) {
      return new MyListItem[size];
    }

  };

  public MyListItem() {
    map = new HashMap<String, String>();
  }

  /**
   * The map field initializer runs before this body, so entries go into a fresh empty map.
   */
  private MyListItem(Parcel in) {

    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      String key = in.readString();
      String value = in.readString();
      map.put(key, value);
    }

  }
}
