/*
 * Fills FactAnalyticsIngestionStatus from a semicolon-delimited file by translating each row's
 * start and end date strings into DimDate day ids. runJob merges default connection settings with
 * --context_param overrides into context, then tFileInputDelimited_1Process does the work over one
 * JDBC connection. It first loads all of DimDate into a map keyed by displayDate, then pushes
 * every input row through a disk-backed sorter ordered by the start date. Draining that sorter
 * resolves the start date and feeds a second sorter ordered by the end date. Draining the second
 * resolves the end date and upserts one fact row. A row reaches the table only when both dates are
 * found.
 */
package welrelio.updatefactanalyticsingestionstatus_0_1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import routines.system.IPersistableRow;
import routines.system.PersistentRowSorterIterator;

/**
 * Job updateFactAnalyticsIngestionStatus: reads ingestion rows (row1), looks up the day ids of
 * their range's start and end in DimDate (tMap_1, two inner joins whose temp data is stored on
 * disk) and writes FactAnalyticsIngestionStatus.
 */
public class updateFactAnalyticsIngestionStatus {

    /**
     * One instance is reused for every input line and again while draining both sorters, so its
     * fields always hold the row currently being handled.
     */
    public static class row1Struct {
        /**
         * SortableRow_tMap_1_1.readData synchronizes on this object. It is final, so every reader
         * locks the same object.
         */
        static final byte[] commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];
        /**
         * Not final: readData replaces it with a larger array when a field does not fit. It starts
         * empty, which is what selects the 1024-byte first allocation.
         */
        static byte[] commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];

        /**
         * Kept as the raw text from the file. It is never parsed and is sent as a string to the
         * downloaddate column.
         */
        public String downloaddate;

        /**
         * Used unchanged as the DimDate lookup key, so it must equal a displayDate exactly,
         * character for character, because HashMap compares strings with equals.
         */
        public String daterangestart;

        /**
         * Second lookup key. The same exact-match rule applies to it as to daterangestart.
         */
        public String daterangeend;

        /**
         * Null when the fourth field is empty. Any other text goes through Integer.valueOf, so a
         * non-numeric value throws, aborts the read phase before any insert, and makes runJob
         * return 1.
         */
        public Integer storeId;
    }

    /**
     * Serves three roles: the value type of the DimDate map, the holder for the resolved start
     * date, and the holder for the resolved end date. Its static lock and buffer back
     * SortableRow_tMap_1_2.readData.
     */
    public static class daterangestartStruct {
        static final byte[] commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];
        static byte[] commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];

        /**
         * Filled through ResultSet.getInt, so a SQL NULL dayid arrives as 0, not null.
         */
        public Integer dayid;

        /**
         * Also the map key. If DimDate has two rows with the same displayDate, the later row in
         * result order replaces the earlier one.
         */
        public String displayDate;
    }

    /**
     * Holds host, port, database, user and password defaults plus any overrides. inputFile has no
     * default, so it must be supplied with --context_param or the input file cannot be opened and
     * the job returns 1.
     */
    private final Properties context = new Properties();

    /**
     * The process exit status is runJob's result: 0 on success, 1 after any exception.
     */
    public static void main(String[] args) {
        System.exit(new updateFactAnalyticsIngestionStatus().runJob(args));
    }

    /**
     * Every failure, including bad arguments, SQL errors and malformed input, is caught here,
     * printed, and turned into return code 1 instead of propagating.
     */
    public int runJob(String[] args) {
        try {
            // Defaults are set before the argument loop so that a --context_param for the same key
            // overwrites them.
            context.setProperty("host", "localhost");
            context.setProperty("port", "3306");
            context.setProperty("database", "test");
            context.setProperty("user", "root");
            context.setProperty("password", "");
            // Only the "--context_param" flag is recognised. Every other argument is ignored.
            for (int i = 0; i < args.length; i++) {
                if ("--context_param".equals(args[i])) {
                    // The pre-increment consumes the following argument as the value, so the loop
                    // does not treat it as a flag. When the flag is the last argument, the index
                    // runs past the array, the job stops, and it returns 1.
                    String param = args[++i];
                    // Splits at the first '=' only. For example, "port=3307" sets port to "3307",
                    // and "a=b=c" sets key "a" to "b=c". Without an '=', indexOf gives -1,
                    // substring(0, -1) throws, and runJob returns 1.
                    int equals = param.indexOf('=');
                    context.setProperty(param.substring(0, equals), param.substring(equals + 1));
                }
            }
            // Runs the whole load, read, join and write pipeline in one call. Reaching the return
            // means every stage finished without throwing.
            tFileInputDelimited_1Process();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private void tFileInputDelimited_1Process() throws Exception {
        String url = "jdbc:mysql://" + context.getProperty("host") + ":" + context.getProperty("port") + "/" + context.getProperty("database");
        // One connection covers both the DimDate read and all inserts. try-with-resources closes
        // it even when a later stage throws.
        try (Connection conn = DriverManager.getConnection(url, context.getProperty("user"), context.getProperty("password"))) {
            // The lookups daterangestart and daterangeend both match on DimDate.displayDate.
            Map<String, daterangestartStruct> tHash_Lookup_DimDate = new HashMap<>();
            // The entire DimDate table is read into memory before any input line is touched, and
            // the same map answers both the start and the end lookups.
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT dayid, displayDate FROM DimDate")) {
                while (rs.next()) {
                    daterangestartStruct day = new daterangestartStruct();
                    day.dayid = rs.getInt(1);
                    day.displayDate = rs.getString(2);
                    // Keyed by displayDate. HashMap accepts a null key, so a row with a null
                    // displayDate is stored under null, but no input key can ever be null.
                    tHash_Lookup_DimDate.put(day.displayDate, day);
                }
            }

            // Both sorters derive their storage names from this prefix by appending their own
            // suffix, so the two never share a name.
            String container = System.getProperty("java.io.tmpdir") + File.separator + "updateFactAnalyticsIngestionStatus_";
            // Ordered by compareTo of SortableRow_tMap_1_1, that is, by the start date text.
            // createRowInstance hands the sorter empty rows of the right type on demand.
            PersistentRowSorterIterator<SortableRow_tMap_1_1> fsi_tMap_1_1 = new PersistentRowSorterIterator<>(container + "tMap_1_1", 2000000) {
                public SortableRow_tMap_1_1 createRowInstance() {
                    return new SortableRow_tMap_1_1();
                }
            };
            // Fed only while the first sorter is drained, and read only after endPut below. Its
            // order comes from the end date text.
            PersistentRowSorterIterator<SortableRow_tMap_1_2> fsi_tMap_1_2 = new PersistentRowSorterIterator<>(container + "tMap_1_2", 2000000) {
                public SortableRow_tMap_1_2 createRowInstance() {
                    return new SortableRow_tMap_1_2();
                }
            };

            // row1: downloaddate;daterangestart;daterangeend;storeId after one header line.
            row1Struct row1 = new row1Struct();
            // The input is decoded as UTF-8 whatever the platform charset, while the disk spill
            // uses the platform default.
            try (BufferedReader reader = Files.newBufferedReader(Paths.get(context.getProperty("inputFile")), StandardCharsets.UTF_8)) {
                // Discards the header. An empty file returns null here and again in the loop, so
                // no rows are sorted and no inserts happen.
                reader.readLine();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // The -1 limit keeps trailing empty fields. For example, "d;s;e;" yields four
                    // fields with "" last, so storeId becomes null. A line with fewer than four
                    // fields throws on the index and ends the job before any insert, and fields
                    // after the fourth are ignored.
                    String[] fields = line.split(";", -1);
                    // row1 is overwritten for each line. This is only sound because fillFrom
                    // copies its values into a new sortable row right away.
                    row1.downloaddate = fields[0];
                    row1.daterangestart = fields[1];
                    row1.daterangeend = fields[2];
                    row1.storeId = fields[3].isEmpty() ? null : Integer.valueOf(fields[3]);
                    // A new row is created for each line rather than reused, because each one is
                    // handed to the sorter as a separate entry.
                    SortableRow_tMap_1_1 sortableRow = new SortableRow_tMap_1_1();
                    // The sort key is the start date text exactly as read, and it is never null
                    // here because split never yields null elements.
                    sortableRow.fillFrom(row1, row1.daterangestart);
                    fsi_tMap_1_1.put(sortableRow);
                }
            }
            // Closes the write phase of the first sorter. Every row must be put before hasNext and
            // next are used below.
            fsi_tMap_1_1.endPut();

            // tMap_1, lookup daterangestart.
            while (fsi_tMap_1_1.hasNext()) {
                // Rows arrive in ascending start-date string order. Rows with the same start date
                // keep no defined relative order, since compareTo sees only the key.
                SortableRow_tMap_1_1 sortedRow = fsi_tMap_1_1.next();
                // Loads the sorted row back into the shared row1 so the code below can read it
                // like a freshly parsed line.
                sortedRow.copyDataTo(row1);
                // Looks up the sort key carried in the row rather than row1.daterangestart. Both
                // hold the same text, since fillFrom was given row1.daterangestart.
                daterangestartStruct daterangestart = tHash_Lookup_DimDate.get(sortedRow.exprKey_daterangestart__displayDate);
                SortableRow_tMap_1_2 sortableRow = new SortableRow_tMap_1_2();
                // On a miss an empty struct stands in, so fillFrom can read dayid and displayDate
                // without a null check. Both are then null and serialize with -1 markers.
                sortableRow.fillFrom(row1, daterangestart == null ? new daterangestartStruct() : daterangestart, row1.daterangeend);
                // Set after fillFrom, because fillFrom never touches the flag. A new row starts
                // with false, so only misses are marked, and marked rows still enter the second
                // sorter.
                sortableRow.is__rejectedInnerJoin = daterangestart == null;
                fsi_tMap_1_2.put(sortableRow);
            }
            // The first sorter is finished before the second closes its write phase. The second
            // cannot be read until all rows, including rejected ones, have been put into it.
            fsi_tMap_1_1.endGet();
            fsi_tMap_1_2.endPut();

            // tMap_1, lookup daterangeend, then the output.
            daterangestartStruct daterangestart = new daterangestartStruct();
            // Statement prepared once and executed per row. When the insert collides with an
            // existing unique key, only downloaddate is replaced, and storeId and the two day ids
            // stay as they were.
            try (PreparedStatement insert = conn.prepareStatement("INSERT INTO FactAnalyticsIngestionStatus (storeId, daterangestartdayid, daterangeenddayid, downloaddate) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE downloaddate = VALUES(downloaddate)")) {
                while (fsi_tMap_1_2.hasNext()) {
                    SortableRow_tMap_1_2 sortedRow = fsi_tMap_1_2.next();
                    // Drops rows whose start date was not found, before any copy or end lookup.
                    // Together with the check below, this makes the join inner on both dates.
                    if (sortedRow.is__rejectedInnerJoin) {
                        continue;
                    }
                    // Restores both the input fields and the start-date result that travelled
                    // through the disk sort.
                    sortedRow.copyDataTo(row1, daterangestart);
                    // Same in-memory map as the start lookup, now keyed by the end date text
                    // carried in the row.
                    daterangestartStruct daterangeend = tHash_Lookup_DimDate.get(sortedRow.exprKey_daterangeend__displayDate);
                    if (daterangeend == null) {
                        continue;
                    }
                    // setObject passes the Integer as is, so the empty-field case, where storeId
                    // is null, reaches the driver unchanged instead of being unboxed.
                    insert.setObject(1, row1.storeId);
                    // This dayid was resolved during the first pass and survived the spill through
                    // the daterangestart__dayid field.
                    insert.setObject(2, daterangestart.dayid);
                    insert.setObject(3, daterangeend.dayid);
                    insert.setString(4, row1.downloaddate);
                    // Each row is sent on its own with no batching. An exception here leaves the
                    // loop, closes the statement and connection, and makes runJob return 1.
                    insert.executeUpdate();
                }
            }
            // Reached only after every row of the second sorter has been read.
            fsi_tMap_1_2.endGet();
        }
    }

    /**
     * Struct for sorting/comparing tuples.
     */
    class SortableRow_tMap_1_1 implements Comparable<SortableRow_tMap_1_1>, IPersistableRow<SortableRow_tMap_1_1> {

        /**
         * Persisted by readData/writeData but left out of fillFrom, copyDataTo, toString and the
         * ordering, so it survives only a write/read round trip.
         */
        boolean is__rejectedInnerJoin;

        /**
         * The only sort key. compareTo looks at nothing else, so rows with equal keys compare as 0
         * whatever their other fields hold.
         */
        String exprKey_daterangestart__displayDate;

        /**
         * The row1 fields are carried along so that the complete input row survives the disk sort
         * and can be restored by copyDataTo.
         */
        String row1__downloaddate;

        String row1__daterangestart;

        String row1__daterangeend;

        Integer row1__storeId;

        /**
         * Fill from external struct.
         */
        public void fillFrom(final updateFactAnalyticsIngestionStatus.row1Struct _struct, final String exprKey_daterangestart__displayDate) {
            // The sort key comes from the caller, not from _struct, so it has to be worked out before
            // fillFrom is called.
            this.row1__downloaddate = _struct.downloaddate;
            this.row1__daterangestart = _struct.daterangestart;
            this.row1__daterangeend = _struct.daterangeend;
            this.row1__storeId = _struct.storeId;
            this.exprKey_daterangestart__displayDate = exprKey_daterangestart__displayDate;
        }

        /**
         * Write data to external Struct.
         */
        public void copyDataTo(final updateFactAnalyticsIngestionStatus.row1Struct _struct) {
            // Inverse of fillFrom for the row1 fields only. The sort key and the rejection flag are
            // not written back.
            _struct.downloaddate = this.row1__downloaddate;
            _struct.daterangestart = this.row1__daterangestart;
            _struct.daterangeend = this.row1__daterangeend;
            _struct.storeId = this.row1__storeId;
        }

        @Override
        public String toString() {
            // Lists only the row1 fields. The sort key and the flag are left out.
            StringBuilder sb = new StringBuilder();
            // Object.toString supplies the class name and identity hash in front of the field
            // list.
            sb.append(super.toString());
            sb.append("[");
            sb.append("row1__downloaddate");
            sb.append("=");
            sb.append(String.valueOf(this.row1__downloaddate));
            sb.append(", ");
            sb.append("row1__daterangestart");
            sb.append("=");
            sb.append(String.valueOf(this.row1__daterangestart));
            sb.append(", ");
            sb.append("row1__daterangeend");
            sb.append("=");
            sb.append(String.valueOf(this.row1__daterangeend));
            sb.append(", ");
            sb.append("row1__storeId");
            sb.append("=");
            sb.append(String.valueOf(this.row1__storeId));
            sb.append("]");
            return sb.toString();
        }

        /**
         * Plain String ordering by UTF-16 code units, case-sensitive and not numeric. For example,
         * "10" sorts before "9" and "B" before "a".
         */
        public int compareTo(final SortableRow_tMap_1_1 other) {
            return checkNullsAndCompare(this.exprKey_daterangestart__displayDate, other.exprKey_daterangestart__displayDate);
        }

        /**
         * Two Comparables use their own compareTo. Two non-null non-Comparables compare by toString. A
         * null sorts after any non-null, and two nulls are equal. For Strings: "a" < "b", and null >
         * "b".
         */
        private int checkNullsAndCompare(Object object1, Object object2) {
            int returnValue = 0;
            // Non-null Strings always take this branch. A null key is not an instance of
            // Comparable, so it falls through to the null branches below.
            if (object1 instanceof Comparable && object2 instanceof Comparable) {
                returnValue = ((Comparable) object1).compareTo(object2);
            } else if (object1 != null && object2 != null) {
                returnValue = compareStrings(object1.toString(), object2.toString());
            } else if (object1 == null && object2 != null) {
                // This null-after-non-null rule puts rows with a null key at the end of the sorted
                // output.
                returnValue = 1;
            } else if (object1 != null && object2 == null) {
                returnValue = -1;
            } else {
                returnValue = 0;
            }
            return returnValue;
        }

        private int compareStrings(String string1, String string2) {
            // Case-sensitive lexicographic comparison with no locale rules.
            return string1.compareTo(string2);
        }

        public void readData(ObjectInputStream dis) {
            // The byte buffer is static and shared by every reader going through row1Struct. Holding
            // this lock keeps another thread from overwriting the bytes between readFully and new
            // String.
            synchronized (updateFactAnalyticsIngestionStatus.row1Struct.commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus) {
                try {
                    // The same variable is reused for the string lengths and for the one-byte
                    // storeId marker.
                    int length = 0;
                    // Fields must be read in exactly the order writeData writes them: flag,
                    // downloaddate, daterangestart, daterangeend, storeId, key. A change on one side
                    // only misaligns every later field.
                    this.is__rejectedInnerJoin = dis.readBoolean();
                    // -1 marks null. Any other value is the byte count that follows, and 0 yields an
                    // empty string.
                    length = dis.readInt();
                    if (length == -1) {
                        this.row1__downloaddate = null;
                    } else {
                        // The buffer only grows. If it is still empty and the field is under 1024
                        // bytes, it becomes 1024 bytes. Otherwise it becomes twice the needed length,
                        // so 1500 bytes gives 3000 and slightly longer later fields reuse it.
                        if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        // Decoded with the platform default charset, as getBytes encodes in writeData.
                        // Both ends must run with the same charset or non-ASCII text changes.
                        this.row1__downloaddate = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // daterangestart uses the same -1 or byte-count framing and the same shared
                    // buffer as downloaddate.
                    length = dis.readInt();
                    if (length == -1) {
                        this.row1__daterangestart = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.row1__daterangestart = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // daterangeend follows the same framing as the two strings before it.
                    length = dis.readInt();
                    if (length == -1) {
                        this.row1__daterangeend = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.row1__daterangeend = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // storeId uses a one-byte marker instead of a length. -1 means null, and any other
                    // byte means a four-byte int follows.
                    length = dis.readByte();
                    // readByte sign-extends, so a byte written as -1 reads back as -1, and the 0
                    // written for a present value reads back as 0.
                    if (length == -1) {
                        this.row1__storeId = null;
                    } else {
                        // The int follows the marker directly, four bytes, matching writeInt in
                        // writeData.
                        this.row1__storeId = dis.readInt();
                    }
                    // The sort key is read last, matching its position as the last field written.
                    length = dis.readInt();
                    if (length == -1) {
                        this.exprKey_daterangestart__displayDate = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.exprKey_daterangestart__displayDate = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                } catch (IOException e) {
                    // I/O failures surface unchecked. A truncated stream stops the read with only the
                    // earlier fields filled.
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * No lock here, because each string gets its own array from getBytes rather than the shared
         * buffer.
         */
        public void writeData(ObjectOutputStream dos) {
            try {
                // The flag is written first, which is why readData reads it before any string.
                dos.writeBoolean(this.is__rejectedInnerJoin);
                if (this.row1__downloaddate == null) {
                    dos.writeInt(-1);
                } else {
                    // getBytes uses the platform default charset, so the prefix counts bytes, not
                    // characters. A non-ASCII character can take more than one byte.
                    byte[] byteArray = this.row1__downloaddate.getBytes();
                    // The byte count is written before the bytes so readData knows exactly how
                    // much to read with readFully.
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.row1__daterangestart == null) {
                    dos.writeInt(-1);
                } else {
                    byte[] byteArray = this.row1__daterangestart.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.row1__daterangeend == null) {
                    dos.writeInt(-1);
                } else {
                    byte[] byteArray = this.row1__daterangeend.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.row1__storeId == null) {
                    // readData tests only for -1, so the null marker must stay -1 and the non-null
                    // marker anything else.
                    dos.writeByte(-1);
                } else {
                    // Any value other than -1 would work as the presence marker. 0 is written,
                    // followed by the four-byte int.
                    dos.writeByte(0);
                    dos.writeInt(this.row1__storeId);
                }
                if (this.exprKey_daterangestart__displayDate == null) {
                    dos.writeInt(-1);
                } else {
                    // The key is written last, after all payload fields, which fixes its position
                    // for readData.
                    byte[] byteArray = this.exprKey_daterangestart__displayDate.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Struct for sorting/comparing tuples.
     */
    class SortableRow_tMap_1_2 implements Comparable<SortableRow_tMap_1_2>, IPersistableRow<SortableRow_tMap_1_2> {

        /**
         * Persisted by readData/writeData but left out of fillFrom, copyDataTo, toString and the
         * ordering.
         */
        boolean is__rejectedInnerJoin;

        /**
         * The only sort key. Rows with equal keys compare as 0 regardless of their row1 or
         * daterangestart values.
         */
        String exprKey_daterangeend__displayDate;

        /**
         * Copies of row1, carried through the second sort so the output stage can restore
         * downloaddate and storeId for the insert.
         */
        String row1__downloaddate;

        String row1__daterangestart;

        String row1__daterangeend;

        Integer row1__storeId;

        /**
         * These two fields come from the daterangestart struct, not row1, and travel with the row
         * through the sort.
         */
        Integer daterangestart__dayid;

        String daterangestart__displayDate;

        /**
         * Fill from external struct.
         */
        public void fillFrom(final updateFactAnalyticsIngestionStatus.row1Struct _struct, final updateFactAnalyticsIngestionStatus.daterangestartStruct daterangestart, final String exprKey_daterangeend__displayDate) {
            // Copies from two structs. The sort key is supplied by the caller and must be ready before
            // the call.
            this.row1__downloaddate = _struct.downloaddate;
            // Straight field copies. The Strings are shared with row1 rather than duplicated.
            this.row1__daterangestart = _struct.daterangestart;
            this.row1__daterangeend = _struct.daterangeend;
            this.row1__storeId = _struct.storeId;
            // daterangestart must not be null. The caller passes an empty struct on a miss for
            // exactly that reason.
            this.daterangestart__dayid = daterangestart.dayid;
            this.daterangestart__displayDate = daterangestart.displayDate;
            // The key is row1.daterangeend as passed by the caller. It is never null here because
            // split never yields null.
            this.exprKey_daterangeend__displayDate = exprKey_daterangeend__displayDate;
        }

        /**
         * Write data to external Struct.
         */
        public void copyDataTo(final updateFactAnalyticsIngestionStatus.row1Struct _struct, final updateFactAnalyticsIngestionStatus.daterangestartStruct daterangestart) {
            // Restores both structs from this row. The key and the flag are not written back.
            _struct.downloaddate = this.row1__downloaddate;
            // Overwrites every row1 field, so nothing from the previously processed row remains in
            // the shared struct.
            _struct.daterangestart = this.row1__daterangestart;
            _struct.daterangeend = this.row1__daterangeend;
            _struct.storeId = this.row1__storeId;
            // Writes into the caller's reusable struct. The output loop then reads dayid from it
            // for the insert.
            daterangestart.dayid = this.daterangestart__dayid;
            daterangestart.displayDate = this.daterangestart__displayDate;
        }

        @Override
        public String toString() {
            // Lists the row1 and daterangestart fields. The sort key and the flag are left out.
            StringBuilder sb = new StringBuilder();
            // Object.toString supplies the class name and identity hash in front of the field
            // list.
            sb.append(super.toString());
            sb.append("[");
            sb.append("row1__downloaddate");
            sb.append("=");
            sb.append(String.valueOf(this.row1__downloaddate));
            sb.append(", ");
            sb.append("row1__daterangestart");
            sb.append("=");
            sb.append(String.valueOf(this.row1__daterangestart));
            sb.append(", ");
            sb.append("row1__daterangeend");
            sb.append("=");
            sb.append(String.valueOf(this.row1__daterangeend));
            sb.append(", ");
            sb.append("row1__storeId");
            sb.append("=");
            sb.append(String.valueOf(this.row1__storeId));
            sb.append(", ");
            sb.append("daterangestart__dayid");
            sb.append("=");
            sb.append(String.valueOf(this.daterangestart__dayid));
            sb.append(", ");
            sb.append("daterangestart__displayDate");
            sb.append("=");
            sb.append(String.valueOf(this.daterangestart__displayDate));
            sb.append("]");
            return sb.toString();
        }

        /**
         * Orders by the end date text alone, with the same String rules as the first sorter. For
         * example, "10" sorts before "9".
         */
        public int compareTo(final SortableRow_tMap_1_2 other) {
            return checkNullsAndCompare(this.exprKey_daterangeend__displayDate, other.exprKey_daterangeend__displayDate);
        }

        /**
         * Two Comparables use their own compareTo. Two non-null non-Comparables compare by toString. A
         * null sorts after any non-null, and two nulls are equal. For Strings: "a" < "b", and null >
         * "b".
         */
        private int checkNullsAndCompare(Object object1, Object object2) {
            int returnValue = 0;
            // Non-null Strings always take this branch. A null key falls through to the null
            // branches below.
            if (object1 instanceof Comparable && object2 instanceof Comparable) {
                returnValue = ((Comparable) object1).compareTo(object2);
            } else if (object1 != null && object2 != null) {
                returnValue = compareStrings(object1.toString(), object2.toString());
            } else if (object1 == null && object2 != null) {
                // This null-after-non-null rule would place rows with a null key last.
                returnValue = 1;
            } else if (object1 != null && object2 == null) {
                returnValue = -1;
            } else {
                returnValue = 0;
            }
            return returnValue;
        }

        private int compareStrings(String string1, String string2) {
            // Case-sensitive lexicographic comparison with no locale rules.
            return string1.compareTo(string2);
        }

        public void readData(ObjectInputStream dis) {
            // This lock and buffer belong to daterangestartStruct, not row1Struct, so they are
            // separate from those of SortableRow_tMap_1_1. Any reader of this buffer must hold this
            // lock, or another thread can overwrite the bytes between readFully and new String.
            synchronized (updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus) {
                try {
                    // The same variable is reused for the string lengths and for the two one-byte
                    // Integer markers.
                    int length = 0;
                    // Read order must mirror writeData: flag, downloaddate, daterangestart,
                    // daterangeend, storeId, dayid, displayDate, key. A mismatch shifts every
                    // following field.
                    this.is__rejectedInnerJoin = dis.readBoolean();
                    // -1 marks null. Any other value is the byte count that follows, and 0 yields an
                    // empty string.
                    length = dis.readInt();
                    if (length == -1) {
                        this.row1__downloaddate = null;
                    } else {
                        // The buffer only grows. If it is still empty and the field is under 1024
                        // bytes, it becomes 1024 bytes. Otherwise it becomes twice the needed length,
                        // so 1500 bytes gives 3000 and near-sized later fields need no new allocation.
                        if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        // Uses the platform default charset, matching getBytes in writeData. Writer
                        // and reader must share that charset or non-ASCII dates change.
                        this.row1__downloaddate = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // daterangestart uses the same -1 or byte-count framing and the same shared
                    // buffer as downloaddate.
                    length = dis.readInt();
                    if (length == -1) {
                        this.row1__daterangestart = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.row1__daterangestart = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // daterangeend follows the same framing as the two strings before it.
                    length = dis.readInt();
                    if (length == -1) {
                        this.row1__daterangeend = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.row1__daterangeend = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // Integers use a one-byte marker rather than a length. -1 means null, and any
                    // other byte means a four-byte int follows.
                    length = dis.readByte();
                    // readByte sign-extends, so a byte written as -1 compares equal to -1 here.
                    if (length == -1) {
                        this.row1__storeId = null;
                    } else {
                        this.row1__storeId = dis.readInt();
                    }
                    // Same marker scheme as storeId. Dropping the marker on either side makes the next
                    // readInt consume the wrong bytes.
                    length = dis.readByte();
                    // For a rejected row, dayid was written as null, so this branch leaves it
                    // null.
                    if (length == -1) {
                        this.daterangestart__dayid = null;
                    } else {
                        this.daterangestart__dayid = dis.readInt();
                    }
                    // displayDate uses the same string framing. It is -1 (null) whenever the start
                    // lookup missed.
                    length = dis.readInt();
                    if (length == -1) {
                        this.daterangestart__displayDate = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.daterangestart__displayDate = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                    // The sort key is written and read last, after all payload fields.
                    length = dis.readInt();
                    if (length == -1) {
                        this.exprKey_daterangeend__displayDate = null;
                    } else {
                        if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                            if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                            } else {
                                updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                            }
                        }
                        dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                        this.exprKey_daterangeend__displayDate = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    }
                } catch (IOException e) {
                    // I/O failures surface unchecked. A truncated stream stops the read with only the
                    // earlier fields filled.
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * No lock here, because each string is encoded into its own array by getBytes instead of the
         * shared buffer.
         */
        public void writeData(ObjectOutputStream dos) {
            try {
                // The flag is written first, which is why readData reads it before any other
                // field.
                dos.writeBoolean(this.is__rejectedInnerJoin);
                if (this.row1__downloaddate == null) {
                    dos.writeInt(-1);
                } else {
                    // getBytes uses the platform default charset. The prefix written next is the
                    // byte count, not the character count.
                    byte[] byteArray = this.row1__downloaddate.getBytes();
                    // readData relies on this count to know exactly how many bytes to take with
                    // readFully.
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.row1__daterangestart == null) {
                    dos.writeInt(-1);
                } else {
                    byte[] byteArray = this.row1__daterangestart.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.row1__daterangeend == null) {
                    dos.writeInt(-1);
                } else {
                    byte[] byteArray = this.row1__daterangeend.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.row1__storeId == null) {
                    // The first of two Integer fields, each written as a one-byte marker followed
                    // by four bytes only when present.
                    dos.writeByte(-1);
                } else {
                    // Any value other than -1 would work as the presence marker. 0 is written,
                    // then the int.
                    dos.writeByte(0);
                    dos.writeInt(this.row1__storeId);
                }
                if (this.daterangestart__dayid == null) {
                    // readData tests only for -1, so the null marker must stay -1 and the non-null
                    // marker anything else.
                    dos.writeByte(-1);
                } else {
                    dos.writeByte(0);
                    // For a matched start date, this carries the DimDate dayid that the output
                    // stage later binds to daterangestartdayid.
                    dos.writeInt(this.daterangestart__dayid);
                }
                if (this.daterangestart__displayDate == null) {
                    dos.writeInt(-1);
                } else {
                    // For rejected rows this branch is not taken, because displayDate is null and
                    // the -1 marker is written instead.
                    byte[] byteArray = this.daterangestart__displayDate.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
                if (this.exprKey_daterangeend__displayDate == null) {
                    dos.writeInt(-1);
                } else {
                    // The key is written last, after the daterangestart payload, matching the read
                    // order in readData.
                    byte[] byteArray = this.exprKey_daterangeend__displayDate.getBytes();
                    dos.writeInt(byteArray.length);
                    dos.write(byteArray);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
