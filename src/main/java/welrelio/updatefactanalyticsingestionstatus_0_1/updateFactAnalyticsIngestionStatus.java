package welrelio.updatefactanalyticsingestionstatus_0_1;

import java.io.BufferedReader;
import java.io.File;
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

import routines.system.PersistentRowSorterIterator;

/**
 * Job updateFactAnalyticsIngestionStatus: reads ingestion rows (row1), looks up the day ids of
 * their range's start and end in DimDate (tMap_1, two inner joins whose temp data is stored on
 * disk) and writes FactAnalyticsIngestionStatus.
 */
public class updateFactAnalyticsIngestionStatus {

    public static class row1Struct {
        static final byte[] commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];
        static byte[] commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];

        public String downloaddate;

        public String daterangestart;

        public String daterangeend;

        public Integer storeId;
    }

    public static class daterangestartStruct {
        static final byte[] commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];
        static byte[] commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];

        public Integer dayid;

        public String displayDate;
    }

    private final Properties context = new Properties();

    public static void main(String[] args) {
        System.exit(new updateFactAnalyticsIngestionStatus().runJob(args));
    }

    public int runJob(String[] args) {
        try {
            context.setProperty("host", "localhost");
            context.setProperty("port", "3306");
            context.setProperty("database", "test");
            context.setProperty("user", "root");
            context.setProperty("password", "");
            for (int i = 0; i < args.length; i++) {
                if ("--context_param".equals(args[i])) {
                    String param = args[++i];
                    int equals = param.indexOf('=');
                    context.setProperty(param.substring(0, equals), param.substring(equals + 1));
                }
            }
            tFileInputDelimited_1Process();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private void tFileInputDelimited_1Process() throws Exception {
        String url = "jdbc:mysql://" + context.getProperty("host") + ":" + context.getProperty("port") + "/" + context.getProperty("database");
        try (Connection conn = DriverManager.getConnection(url, context.getProperty("user"), context.getProperty("password"))) {
            // The lookups daterangestart and daterangeend both match on DimDate.displayDate.
            Map<String, daterangestartStruct> tHash_Lookup_DimDate = new HashMap<>();
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT dayid, displayDate FROM DimDate")) {
                while (rs.next()) {
                    daterangestartStruct day = new daterangestartStruct();
                    day.dayid = rs.getInt(1);
                    day.displayDate = rs.getString(2);
                    tHash_Lookup_DimDate.put(day.displayDate, day);
                }
            }

            String container = System.getProperty("java.io.tmpdir") + File.separator + "updateFactAnalyticsIngestionStatus_";
            PersistentRowSorterIterator<updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1> fsi_tMap_1_1 = new PersistentRowSorterIterator<>(container + "tMap_1_1", 2000000) {
                public updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1 createRowInstance() {
                    return new updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1(updateFactAnalyticsIngestionStatus.this);
                }
            };
            PersistentRowSorterIterator<updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2> fsi_tMap_1_2 = new PersistentRowSorterIterator<>(container + "tMap_1_2", 2000000) {
                public updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2 createRowInstance() {
                    return new updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2(updateFactAnalyticsIngestionStatus.this);
                }
            };

            // row1: downloaddate;daterangestart;daterangeend;storeId after one header line.
            row1Struct row1 = new row1Struct();
            try (BufferedReader reader = Files.newBufferedReader(Paths.get(context.getProperty("inputFile")), StandardCharsets.UTF_8)) {
                reader.readLine();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] fields = line.split(";", -1);
                    row1.downloaddate = fields[0];
                    row1.daterangestart = fields[1];
                    row1.daterangeend = fields[2];
                    row1.storeId = fields[3].isEmpty() ? null : Integer.valueOf(fields[3]);
                    updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1 sortableRow = new updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1(this);
                    sortableRow.fillFrom(row1, row1.daterangestart);
                    fsi_tMap_1_1.put(sortableRow);
                }
            }
            fsi_tMap_1_1.endPut();

            // tMap_1, lookup daterangestart.
            while (fsi_tMap_1_1.hasNext()) {
                updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1 sortedRow = fsi_tMap_1_1.next();
                sortedRow.copyDataTo(row1);
                daterangestartStruct daterangestart = tHash_Lookup_DimDate.get(sortedRow.exprKey_daterangestart__displayDate);
                updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2 sortableRow = new updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2(this);
                sortableRow.fillFrom(row1, daterangestart == null ? new daterangestartStruct() : daterangestart, row1.daterangeend);
                sortableRow.is__rejectedInnerJoin = daterangestart == null;
                fsi_tMap_1_2.put(sortableRow);
            }
            fsi_tMap_1_1.endGet();
            fsi_tMap_1_2.endPut();

            // tMap_1, lookup daterangeend, then the output.
            daterangestartStruct daterangestart = new daterangestartStruct();
            try (PreparedStatement insert = conn.prepareStatement("INSERT INTO FactAnalyticsIngestionStatus (storeId, daterangestartdayid, daterangeenddayid, downloaddate) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE downloaddate = VALUES(downloaddate)")) {
                while (fsi_tMap_1_2.hasNext()) {
                    updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2 sortedRow = fsi_tMap_1_2.next();
                    if (sortedRow.is__rejectedInnerJoin) {
                        continue;
                    }
                    sortedRow.copyDataTo(row1, daterangestart);
                    daterangestartStruct daterangeend = tHash_Lookup_DimDate.get(sortedRow.exprKey_daterangeend__displayDate);
                    if (daterangeend == null) {
                        continue;
                    }
                    insert.setObject(1, row1.storeId);
                    insert.setObject(2, daterangestart.dayid);
                    insert.setObject(3, daterangeend.dayid);
                    insert.setString(4, row1.downloaddate);
                    insert.executeUpdate();
                }
            }
            fsi_tMap_1_2.endGet();
        }
    }
}
