/*
 * Runs the whole job against a live database and checks both its exit code and the fact rows it
 * writes. Before each test the tables are rebuilt from the schema resource and the date table is
 * loaded with four days. Each test then writes a semicolon-separated input file to a temp folder
 * and starts the job with context parameters. Finally the fact table is read back in a fixed order
 * and compared as strings.
 */
package welrelio.updatefactanalyticsingestionstatus_0_1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the job against the MariaDB server on 127.0.0.1:3306, database test. */
class updateFactAnalyticsIngestionStatusTest {

    @TempDir
    Path dir;

    private static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
    }

    @BeforeEach
    void loadSchemaAndDays() throws Exception {
        String schema = new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            // Both tables are dropped before schema.sql runs, so each test starts with empty
            // tables and no fact rows are left over from an earlier test.
            stmt.execute("DROP TABLE IF EXISTS DimDate, FactAnalyticsIngestionStatus");
            // Splitting on ";" only works while the schema has no semicolon inside a string or a
            // routine body; the blank piece after the last semicolon is skipped.
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) {
                    stmt.execute(sql);
                }
            }
        }
        try (Connection conn = connect(); PreparedStatement insert = conn.prepareStatement("INSERT INTO DimDate (dayid, displayDate) VALUES (?, ?)")) {
            for (String day : List.of("2026-03-01", "2026-03-31", "2026-04-01", "2026-04-30")) {
                // The dayid is the date with its dashes removed, e.g. 2026-03-01 becomes 20260301;
                // only the first and last days of March and April exist, so only ranges made of
                // those days can match.
                insert.setInt(1, Integer.parseInt(day.replace("-", "")));
                insert.setString(2, day);
                insert.executeUpdate();
            }
        }
    }

    private int runJob(String inputFile) {
        // The job's exit code is returned: 0 when the file loads and 1 when it is missing, per the
        // tests below.
        return new updateFactAnalyticsIngestionStatus().runJob(new String[] {"--context_param", "host=127.0.0.1", "--context_param", "inputFile=" + inputFile});
    }

    private static List<String> factRows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection conn = connect(); Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT storeId, daterangestartdayid, daterangeenddayid, downloaddate FROM FactAnalyticsIngestionStatus ORDER BY 1, 2, 3")) {
            while (rs.next()) {
                // getInt gives 0 for an SQL NULL, so a row with a missing id would show a 0 in
                // that place.
                rows.add(rs.getInt(1) + ";" + rs.getInt(2) + ";" + rs.getInt(3) + ";" + rs.getString(4));
            }
        }
        return rows;
    }

    @Test
    void writesTheRowsWhoseRangeStartAndEndAreBothDays() throws Exception {
        Path input = dir.resolve("ingestion.csv");
        Files.write(input, List.of(
                "downloaddate;daterangestart;daterangeend;storeId",
                "2026-04-01;2026-03-01;2026-03-31;1",
                "2026-04-01;2026-03-01;2026-03-31;2",
                "2026-05-01;2026-04-01;2026-04-30;1",
                "2026-04-02;2026-02-01;2026-03-31;3",
                "2026-05-02;2026-04-01;2026-05-31;2",
                "2026-04-15;2026-03-01;2026-03-31;1"));

        assertEquals(0, runJob(input.toString()));

        // Rows 4 and 5 are dropped because 2026-02-01 and 2026-05-31 are not in the date table.
        // Store 1's March range appears twice in the input, and only the later download date,
        // 2026-04-15, is kept. That leaves three rows, sorted by store and then range.
        assertEquals(List.of("1;20260301;20260331;2026-04-15", "1;20260401;20260430;2026-05-01", "2;20260301;20260331;2026-04-01"), factRows());
    }

    @Test
    void failsAndWritesNothingWhenTheInputFileIsMissing() throws Exception {
        // A missing input file must give exit code 1 and leave the freshly recreated fact table
        // empty.
        assertEquals(1, runJob(dir.resolve("missing.csv").toString()));

        assertEquals(List.of(), factRows());
    }
}
