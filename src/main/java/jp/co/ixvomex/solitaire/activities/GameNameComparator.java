/*
 * Orders list items by their "game_name" values with String.compareTo, so the order is
 * case-sensitive; it holds no state, so one shared instance serves every caller.
 */
package jp.co.ixvomex.solitaire.activities;

import java.util.Comparator;

import jp.co.ixvomex.solitaire.util.MyListItem;

public final class GameNameComparator implements Comparator {
    public static final GameNameComparator INSTANCE = new GameNameComparator();

    private GameNameComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object o, Object o2) {
        return ((MyListItem) o).lookup("game_name").compareTo(((MyListItem) o2).lookup("game_name"));
    }
}
