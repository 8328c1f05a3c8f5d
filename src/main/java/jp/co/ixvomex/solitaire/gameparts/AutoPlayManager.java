/*
 * Records a queue of card moves for auto-play and converts it to and from a comma-separated text
 * form and a Serializable list. The add methods append a PlayItem built from CardItem positions
 * only while enabled is true. undo drops the newest move, while getFirst and removeFirstIfSame let
 * a consumer take moves from the front. toString and parseItems share one text format: entries are
 * separated by commas and fields by hyphens, and a T or L suffix, an X prefix or the field count
 * picks the kind of move. Replacing the list through parseItems or setItemsSerializable ignores
 * enabled.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds moves in insertion order, with the oldest at index 0.
 */
public class AutoPlayManager {

    /**
     * When false, the add methods and undo return without changing the list, while clear,
     * parseItems and setItemsSerializable still act.
     */
    public boolean enabled;

    /**
     * Replaced as a whole by parseItems and setItemsSerializable, so a list handed out earlier by
     * getItemsSerializable stops being the live one after those calls.
     */
    private ArrayList<PlayItem> items = new ArrayList<>();

    /**
     * Appends a plain move of count cards with the default animation; toString writes a count of 1
     * as six fields and any other count as seven.
     */
    public void addItem(int fromType, int fromRow, int fromCol, int count, int toType, int toRow, int toCol) {
        if (!enabled)
            return;

        CardItem from = new CardItem(fromType, fromRow, fromCol);
        CardItem to = new CardItem(toType, toRow, toCol);

        items.add(new PlayItem(from, count, to));
        Log.i("AutoPlayAdd", "cnt=" + items.size());
    }

    /**
     * toString gives ANIME_TOGETHER_NORMAL and ANIME_TOGETHER_LATER their own T and L suffixes,
     * and writes a count of 0 with either as a bare T.
     */
    public void addAnimeItem(int fromType, int fromRow, int fromCol, int count, int toType, int toRow, int toCol, int animeTogether) {
        if (!enabled)
            return;

        CardItem from = new CardItem(fromType, fromRow, fromCol);
        CardItem to = new CardItem(toType, toRow, toCol);

        items.add(new PlayItem(from, count, to, animeTogether));
        Log.i("AutoPlayAdd", "cnt=" + items.size());
    }

    /**
     * The count is fixed at 1 and the second source goes into from2, which toString checks first,
     * so this move serializes as nine fields.
     */
    public void addDoubleSourceItem(int fromType, int fromRow, int fromCol, int fromType2, int fromRow2, int fromCol2, int toType, int toRow, int toCol) {
        if (!enabled)
            return;

        CardItem from = new CardItem(fromType, fromRow, fromCol);
        CardItem from2 = new CardItem(fromType2, fromRow2, fromCol2);
        CardItem to = new CardItem(toType, toRow, toCol);

        items.add(new PlayItem(from, from2, 1, to));

        Log.i("AutoPlayAdd", "cnt=" + items.size());

    }

    /**
     * targetCount becomes froms.length and from is left null here, whereas parseItems sets from to
     * the first source when reading the same move back.
     */
    public void addMultiSourceItem(CardItem[] froms, int toType, int toRow, int toCol) {
        if (!enabled)
            return;

        CardItem to = new CardItem(toType, toRow, toCol);
        items.add(new PlayItem(froms, to));
        Log.i("AutoPlayAdd", "cnt=" + items.size());
    }

    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * 最後の自動プレイを返します（削除しない）
     */
    public PlayItem getLast() {
        int cnt = items.size();
        // An empty list gives null rather than an exception.
        if (cnt > 0)
            return items.get(cnt - 1);

        return null;
    }

    /**
     * Returns the live list itself, not a copy, so later add and undo calls show up in it until
     * the list is replaced.
     */
    public Serializable getItemsSerializable() {
        return items;
    }

    public boolean parseItems(String lastAutoPlayItems) {
        // Builds a fresh list and assigns it only after every entry has parsed, so a false return
        // keeps the current moves.
        ArrayList<PlayItem> res = new ArrayList<>();
        try {
            // Empty input splits into one empty entry with fewer than six fields, so it returns
            // false.
            String[] sitems = lastAutoPlayItems.split(",");
            for (String str : sitems) {
                String[] s = str.split("-");

                // A lone T becomes a placeholder with all-zero positions and count 0, matching
                // what toString writes for a together move of count 0.
                boolean isTogetherOnly = str.equals("T");
                boolean isMultiType = s.length > 0 && s[0].equals("X");
                // Any other entry needs at least the six from and to fields.
                if (!isTogetherOnly && !isMultiType && s.length < 6)
                    return false;

                PlayItem target;
                if (isTogetherOnly) {
                    CardItem f = new CardItem(0, 0, 0);
                    CardItem t = new CardItem(0, 0, 0);
                    target = new PlayItem(f, 0, t, PlayItem.ANIME_TOGETHER_NORMAL);
                } else if (isMultiType) {
                    // After the X marker, the last three fields are the target and each earlier
                    // triple is a source: X-1-2-3-4-5-6-7-8-9 has length 10, giving (10-4)/3 = 2
                    // sources.
                    CardItem[] multiType = new CardItem[(s.length - 4) / 3];
                    int i = 1;
                    // i starts just after X and steps by three while more than three fields
                    // remain; in the example it visits 1 and 4, then stops at 7, which points at
                    // the target triple.
                    for (int l = 0; i < s.length - 3; i += 3, l++)
                        multiType[l] = new CardItem(Integer.valueOf(s[i]), Integer.valueOf(s[i + 1]), Integer.valueOf(s[i + 2]));

                    CardItem to = new CardItem(Integer.valueOf(s[i]),
                            Integer.valueOf(s[i + 1]),
                            Integer.valueOf(s[i + 2]));

                    target = new PlayItem(multiType, to);
                    target.from = target.froms[0];
                } else {
                    // Nine fields mean two sources and one target, the shape toString writes when
                    // from2 is set; the middle triple becomes from2.
                    if (s.length == 9) {
                        int v1, v2, v3;
                        try {
                            v1 = Integer.valueOf(s[0]);
                            v2 = Integer.valueOf(s[1]);
                            v3 = Integer.valueOf(s[2]);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        CardItem f = new CardItem(v1, v2, v3);
                        CardItem t = new CardItem(Integer.valueOf(s[3]), Integer.valueOf(s[4]), Integer.valueOf(s[5]));
                        CardItem t2 = new CardItem(Integer.valueOf(s[6]), Integer.valueOf(s[7]), Integer.valueOf(s[8]));
                        target = new PlayItem(f, t, 1, t2);
                    } else if (s.length == 7) {
                        // A seventh field of T or L marks a together animation with count 1; any
                        // other value is read as the card count.
                        if ("T".equals(s[6])) {
                            CardItem f = new CardItem(Integer.valueOf(s[0]), Integer.valueOf(s[1]), Integer.valueOf(s[2]));
                            CardItem t = new CardItem(Integer.valueOf(s[3]), Integer.valueOf(s[4]), Integer.valueOf(s[5]));
                            target = new PlayItem(f, 1, t, PlayItem.ANIME_TOGETHER_NORMAL);
                        } else if ("L".equals(s[6])) {
                            CardItem f = new CardItem(Integer.valueOf(s[0]), Integer.valueOf(s[1]), Integer.valueOf(s[2]));
                            CardItem t = new CardItem(Integer.valueOf(s[3]), Integer.valueOf(s[4]), Integer.valueOf(s[5]));
                            target = new PlayItem(f, 1, t, PlayItem.ANIME_TOGETHER_LATER);
                        } else {
                            int v1, v2, v3, cnt;
                            try {
                                v1 = Integer.valueOf(s[0]);
                                v2 = Integer.valueOf(s[1]);
                                v3 = Integer.valueOf(s[2]);
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            CardItem f = new CardItem(v1, v2, v3);
                            // A non-numeric seventh field throws here, and the outer handler
                            // returns false.
                            cnt = Integer.valueOf(s[6]);
                            CardItem t = new CardItem(Integer.valueOf(s[3]), Integer.valueOf(s[4]), Integer.valueOf(s[5]));
                            target = new PlayItem(f, cnt, t);
                        }
                    } else {
                        // Six fields, eight fields, or more than nine use only the first six
                        // fields and count 1.
                        CardItem f = new CardItem(Integer.valueOf(s[0]), Integer.valueOf(s[1]), Integer.valueOf(s[2]));
                        CardItem t = new CardItem(Integer.valueOf(s[3]), Integer.valueOf(s[4]), Integer.valueOf(s[5]));
                        target = new PlayItem(f, 1, t);
                    }
                }

                res.add(target);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        items = res;
        return true;
    }

    /**
     * 最初の自動プレイを返します（削除しない）
     */
    public PlayItem getFirst() {
        if (items.size() > 0)
            return items.get(0);

        return null;
    }

    public void removeFirstIfSame(PlayItem item) {
        // Compares by reference, so only the exact object returned by getFirst is removed; an
        // equal-looking copy, or an item already gone from the front, leaves the list as is.
        if (items.size() > 0 && items.get(0) == item)
            items.remove(0);
    }

    public void setItemsSerializable(Serializable arr) {
        // Unchecked cast: arr must be an ArrayList of PlayItem, such as one from
        // getItemsSerializable, and the list is adopted, not copied.
        items = (ArrayList<PlayItem>) arr;
    }

    /**
     * Drops only the newest move, pairing with the add methods; it does nothing when disabled or
     * when the list is empty.
     */
    public void undo() {
        if (!enabled)
            return;

        int cnt = items.size();
        if (cnt > 0) {
            items.remove(cnt - 1);
            Log.i("AutoPlayAdd", "undo cnt=" + items.size());
        }
    }

    @Override
    public String toString() {
        // Writes the format parseItems reads, testing from2, then froms, then the animation mode,
        // then the count, so the first match decides each entry's shape.
        StringBuilder res = new StringBuilder();
        for (PlayItem item : items) {
            if (res.length() > 0)
                res.append(",");

            if (item.from2 != null) {
                // 2つの山を両方移動する
                res.append(String.format(Locale.US, "%d-%d-%d-%d-%d-%d-%d-%d-%d", item.from.type, item.from.row, item.from.column,
                        item.from2.type, item.from2.row, item.from2.column,
                        item.to.type, item.to.row & 0xff, item.to.column));
            } else if (item.froms != null) {
                // 複数の山を移動する
                res.append(String.format(Locale.US, "X-"));
                // Each source triple ends with a hyphen so the target triple follows directly,
                // e.g. X-1-2-3-4-5-6-7-8-9 for two sources.
                for (CardItem f : item.froms)
                    res.append(String.format(Locale.US, "%d-%d-%d-", f.type, f.row, f.column));
                // to.row is masked with 0xff so it prints as 0 to 255: a row stored as -56 is
                // written as 200, and CardItem's byte cast turns 200 back into -56 on parsing.
                res.append(String.format(Locale.US, "%d-%d-%d", item.to.type, item.to.row & 0xff, item.to.column));
            } else if (item.animeTogether == PlayItem.ANIME_TOGETHER_NORMAL) {
                // A count of 0 drops the positions and writes T alone, which parseItems reads back
                // as a TOGETHER_NORMAL placeholder.
                if (item.targetCount == 0)
                    res.append("T");
                else
                    res.append(String.format(Locale.US, "%d-%d-%d-%d-%d-%d-T",
                            item.from.type, item.from.row, item.from.column,
                            item.to.type, item.to.row & 0xff, item.to.column));
            } else if (item.animeTogether == PlayItem.ANIME_TOGETHER_LATER) {
                // Also written as a bare T, so on parsing this entry comes back as
                // TOGETHER_NORMAL, not LATER.
                if (item.targetCount == 0)
                    res.append("T");
                else
                    res.append(String.format(Locale.US, "%d-%d-%d-%d-%d-%d-L",
                            item.from.type, item.from.row, item.from.column,
                            item.to.type, item.to.row & 0xff, item.to.column));
            } else if (item.targetCount == 1) {
                res.append(String.format(Locale.US, "%d-%d-%d-%d-%d-%d",
                        item.from.type, item.from.row, item.from.column,
                        item.to.type, item.to.row & 0xff, item.to.column));
            } else {
                // Counts other than 1 add a seventh numeric field, which parseItems reads as the
                // count.
                res.append(String.format(Locale.US, "%d-%d-%d-%d-%d-%d-%d",
                        item.from.type, item.from.row, item.from.column,
                        item.to.type, item.to.row & 0xff, item.to.column,
                        item.targetCount));
            }
        }

        return res.toString();
    }

    /**
     * A board position packed into three bytes; the constructor narrows each int, so values
     * outside -128 to 127 wrap, e.g. 200 is stored as -56.
     */
    public static class CardItem implements Serializable {

        private static final long serialVersionUID = 1915850801034604522L;

        public CardItem(int type, int row, int column) {
            this.type = (byte) type;
            this.row = (byte) row;
            this.column = (byte) column;
        }

        public byte type;
        public byte row;
        public byte column;
    }

    /**
     * One recorded move: a single source in from, two in from and from2, or several in froms, plus
     * the target, the card count and the animation mode.
     */
    public static class PlayItem implements Serializable {

        /**
         * 自動プレイなど、カードのアニメーション設定
         */
        public static final int ANIME_NORMAL = 0;
        public static final int ANIME_TOGETHER_NORMAL = 1;
        public static final int ANIME_TOGETHER_LATER = 2;

        private static final long serialVersionUID = -928059412192244120L;

        public PlayItem(CardItem from, int count, CardItem to) {
            this.from = from;
            this.to = to;
            this.targetCount = count;
        }

        public PlayItem(CardItem from, int count, CardItem to, int animeTogether) {
            this.from = from;
            this.to = to;
            this.targetCount = count;
            this.animeTogether = animeTogether;
        }

        public PlayItem(CardItem from, CardItem from2, int count, CardItem to) {
            this.from = from;
            this.from2 = from2;
            this.to = to;
            this.targetCount = count;
        }

        public PlayItem(CardItem[] froms, CardItem to) {
            this.froms = froms;
            this.to = to;
            // targetCount is set to the number of sources.
            this.targetCount = froms.length;
        }

        public CardItem from;
        public CardItem from2;
        public CardItem[] froms;
        public CardItem to;
        public int targetCount;
        /**
         * Stays ANIME_NORMAL for the constructors that take no animation argument.
         */
        public int animeTogether = ANIME_NORMAL;
    }
}
