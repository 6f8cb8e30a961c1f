/*
 * Unit test of PlayQueueList's cursor. Entries are added with addQueue. The mv methods return
 * false, and keep the current entry, when a move would leave the list.
 */
package sgw.seegoatworks.android.app.floattube.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayQueueListTest {

    @Test
    public void movesStopAtTheEndsAndAnInterruptGoesRightAfterTheCurrentEntry() {
        PlayQueueList queue = new PlayQueueList();
        assertFalse(queue.mvFirst());
        queue.addQueue("video", "a", "A", false, 0);
        queue.addQueue("video", "b", "B", false, 0);
        // The true flag puts c between a and b, and next moves give the order a, c, b. mv(3) fails
        // because index 3 is past the three entries.
        queue.addQueue("playlist", "c", "C", true, 4);
        assertTrue(queue.mvFirst());
        assertEquals("a", queue.getId());
        assertTrue(queue.mvNext());
        assertEquals("c", queue.getId());
        assertEquals("4", queue.getIndex());
        assertTrue(queue.mvNext());
        assertFalse(queue.mvNext());
        assertEquals("b", queue.getId());
        assertFalse(queue.mv(3));
        assertTrue(queue.mvPrevious());
        assertEquals("c", queue.getId());
    }
}
