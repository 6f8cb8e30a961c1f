/*
 * Ordered play queue of entries. Each entry is a string map of type, id, title and index, and a
 * cursor marks the current entry. Adding either appends or inserts right after the cursor. Each
 * move method returns false and leaves the cursor unchanged when the target does not exist. The
 * getters read the entry under the cursor, so a move must have succeeded before the first read.
 */
package sgw.seegoatworks.android.app.floattube.services;

import java.util.HashMap;
import java.util.LinkedList;

public class PlayQueueList {
    private final String TYPE;
    private final String TYPE_VIDEO;
    private final String TYPE_PLAYLIST;
    private final String ID;
    private final String TITLE;
    private final String INDEX;

    private LinkedList<HashMap<String, String>> list;
    /**
     * Null until a move succeeds, and the getters depend on it being set.
     */
    private HashMap<String, String> currentMap;
    private int currentIndex;

    public PlayQueueList() {
        list = new LinkedList<HashMap<String, String>>();
        TYPE = "type";
        TYPE_VIDEO = "video";
        TYPE_PLAYLIST = "playlist";
        ID = "id";
        TITLE = "title";
        INDEX = "index";
        currentIndex = 0;
    }

    public void addQueue(String type, String id, String title, boolean interrupt, int index) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TYPE, type);
        map.put(ID, id);
        map.put(TITLE, title);
        map.put(INDEX, String.valueOf(index));

        // An interrupt goes right after the cursor. Example: with 3 entries and the cursor at 1,
        // the new entry becomes index 2 and the old index 2 moves to 3. The cursor stays where it
        // was.
        if(interrupt && list.size() > 0)
            list.add(currentIndex + 1, map);
        else
            list.add(map);
    }

    public boolean mvFirst() {
        boolean moved = false;
        if(list.size() > 0) {
            currentIndex = 0;
            currentMap = list.get(currentIndex);
            moved = true;
        }
        return moved;
    }

    public boolean mvLast() {
        boolean moved = false;
        if(list.size() > 0) {
            currentIndex = list.size() - 1;
            currentMap = list.get(currentIndex);
            moved = true;
        }
        return moved;
    }

    public boolean mvNext() {
        boolean moved = false;
        // Stops at the last entry rather than wrapping around.
        if(list.size() > 0 && currentIndex < list.size() - 1) {
            ++currentIndex;
            currentMap = list.get(currentIndex);
            moved = true;
        }
        return moved;
    }

    public boolean mvPrevious() {
        boolean moved = false;
        if(list.size() > 0 && currentIndex > 0) {
            --currentIndex;
            currentMap = list.get(currentIndex);
            moved = true;
        }
        return moved;
    }

    public boolean mv(int index) {
        boolean moved = false;
        // Out-of-range indexes, including negative ones, are ignored and false is returned.
        if(list.size() > 0 && index >= 0 && index < list.size()) {
            currentIndex = index;
            currentMap = list.get(currentIndex);
            moved = true;
        }
        return moved;
    }

    /**
     * 再生済の最初のアイテムを削除する。
     */
    public void removeFirst() {
        if (list.size() >= 1) {
            list.removeFirst();
            // The index is lowered so it still points at the same entry. For example, a cursor at
            // 2 becomes 1 after the head is removed.
            currentIndex--;
        }
    }

    public String getType() {
        return currentMap.get(TYPE);
    }

    public String getId() {
        return currentMap.get(ID);
    }

    public String getTitle() {
        return currentMap.get(TITLE);
    }

    /**
     * The index is stored as text and comes back as a string, for example 5 becomes "5".
     */
    public String getIndex() {
        return currentMap.get(INDEX);
    }
}
