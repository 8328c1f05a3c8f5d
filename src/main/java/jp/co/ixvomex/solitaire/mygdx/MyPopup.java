package jp.co.ixvomex.solitaire.mygdx;

/**
 * Marker interface with no methods, implemented by popup groups such as MyPopupMenu.
 */
public interface MyPopup {


}
