/*
 * Checks two of the job's row classes in two ways. First, each must survive being written to a
 * Java object stream and read back into a new row, with null, empty-string and set values all
 * unchanged. Second, Collections.sort must order the rows by their key field and put null keys
 * after every other key. The row classes are inner classes of the job, so every row is built from
 * one shared job instance.
 */
package welrelio.updatefactanalyticsingestionstatus_0_1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import routines.system.IPersistableRow;

class SortableRowTest {

    /**
     * This instance is only the enclosing object for the inner row classes (hence job.new); the
     * job itself is never run in these tests.
     */
    private final updateFactAnalyticsIngestionStatus job = new updateFactAnalyticsIngestionStatus();

    /**
     * Writes row to a byte array and then fills fresh from those bytes, so the assertions compare
     * two distinct objects; fresh must be a new, empty row of the same class.
     */
    private static <R extends IPersistableRow<R>> R roundTrip(R row, R fresh) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            row.writeData(out);
        }
        // Reading starts only after the try block has closed the output stream, which flushes its
        // buffered block data; taking the bytes any earlier could give the reader a short stream.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            fresh.readData(in);
        }
        return fresh;
    }

    @Test
    void tMap_1_1RowReadsBackWhatItWrote() throws IOException {
        // Runs once with a null storeId and once with a set one, so both encodings of the nullable
        // Integer are read back.
        for (Integer storeId : new Integer[] {null, 7}) {
            updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_1 row = job.new SortableRow_tMap_1_1();
            row.is__rejectedInnerJoin = true;
            // An empty string here, with downloaddate left unset, checks that empty and null are
            // kept apart and that neither is read back as the other.
            row.row1__daterangestart = "";
            row.row1__daterangeend = "2026-03-31";
            row.row1__storeId = storeId;
            row.exprKey_daterangestart__displayDate = "2026-03-01";

            updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_1 back = roundTrip(row, job.new SortableRow_tMap_1_1());

            assertTrue(back.is__rejectedInnerJoin);
            assertNull(back.row1__downloaddate);
            assertEquals("", back.row1__daterangestart);
            assertEquals("2026-03-31", back.row1__daterangeend);
            assertEquals(storeId, back.row1__storeId);
            assertEquals("2026-03-01", back.exprKey_daterangestart__displayDate);
        }
    }

    @Test
    void tMap_1_2RowReadsBackWhatItWrote() throws IOException {
        // Each pair leaves a different Integer field null, so storeId and dayid are each tested
        // once null and once set.
        Integer[][] storeAndDay = {{null, 20260301}, {7, null}};
        for (Integer[] ids : storeAndDay) {
            updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_2 row = job.new SortableRow_tMap_1_2();
            row.is__rejectedInnerJoin = true;
            row.row1__downloaddate = "2026-04-02";
            row.row1__daterangestart = null;
            row.row1__daterangeend = "";
            row.row1__storeId = ids[0];
            row.daterangestart__dayid = ids[1];
            row.daterangestart__displayDate = "2026-03-01";
            row.exprKey_daterangeend__displayDate = "2026-03-31";

            updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_2 back = roundTrip(row, job.new SortableRow_tMap_1_2());

            assertTrue(back.is__rejectedInnerJoin);
            assertEquals("2026-04-02", back.row1__downloaddate);
            assertNull(back.row1__daterangestart);
            assertEquals("", back.row1__daterangeend);
            assertEquals(ids[0], back.row1__storeId);
            assertEquals(ids[1], back.daterangestart__dayid);
            assertEquals("2026-03-01", back.daterangestart__displayDate);
            assertEquals("2026-03-31", back.exprKey_daterangeend__displayDate);
        }
    }

    @Test
    void rowsSortByTheirKeyWithANullKeyLast() {
        List<updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_1> starts = new ArrayList<>();
        List<updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_2> ends = new ArrayList<>();
        // The keys come in neither ascending nor descending order and the null sits in the middle,
        // so the test passes only if a real sort puts null after every date.
        for (String key : new String[] {"2026-03-02", null, "2026-03-01"}) {
            updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_1 start = job.new SortableRow_tMap_1_1();
            start.exprKey_daterangestart__displayDate = key;
            starts.add(start);
            updateFactAnalyticsIngestionStatus.SortableRow_tMap_1_2 end = job.new SortableRow_tMap_1_2();
            end.exprKey_daterangeend__displayDate = key;
            ends.add(end);
        }
        Collections.sort(starts);
        Collections.sort(ends);

        List<String> expected = Arrays.asList("2026-03-01", "2026-03-02", null);
        assertEquals(expected, starts.stream().map(row -> row.exprKey_daterangestart__displayDate).toList());
        assertEquals(expected, ends.stream().map(row -> row.exprKey_daterangeend__displayDate).toList());
    }
}
