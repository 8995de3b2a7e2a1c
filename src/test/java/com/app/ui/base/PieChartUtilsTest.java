/*
 * Runs PieChartUtils.initSchema twice on an in-memory H2 database in SQL Server mode. The first
 * run must make eight tables and seed the counter rows; the second must leave an edited counter as
 * it was.
 */
package com.app.ui.base;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** The schema script that initSchema runs at start, on a fresh database like the program's. */
public class PieChartUtilsTest {

    /**
     * Reads the first column of the first row; each query used here returns one row.
     */
    private static String query(Statement st, String sql) throws Exception {
        try (ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test(timeout = 60000)
    public void initSchemaMakesTablesAndCountersAndASecondRunKeepsTheCounters() throws Exception {
        // LISTAGG joins every counter as key=value, ordered by key and separated by spaces, so one
        // string comparison covers all rows at once.
        String counters = "SELECT LISTAGG(CONCAT(mat_buy_num_acc, '=', number_account), ' ') WITHIN GROUP"
                + " (ORDER BY mat_buy_num_acc) FROM materials_buy_number_accounts";
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:schematest;MODE=MSSQLServer", "sa", "");
                Statement st = c.createStatement()) {
            PieChartUtils.initSchema(c);
            assertEquals("8", query(st, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME IN"
                    + " ('CLIENTS', 'COMPANIES', 'MATERIALS', 'MATERIALS_BUY', 'MATERIALS_BUY_CAR',"
                    + " 'MATERIALS_BUY_COMPANIES', 'MATERIALS_BUY_COMPANIES_CAR', 'MATERIALS_BUY_NUMBER_ACCOUNTS')"));
            assertEquals("1=0 2=0000000 3=0 4=0000000 5=0 6=0000000 7=0 8=0000000", query(st, counters));

            // Counter 6 is changed so that the second run can show it does not reseed rows that
            // already exist.
            st.executeUpdate("UPDATE materials_buy_number_accounts SET number_account = '0000042'"
                    + " WHERE mat_buy_num_acc = 6");
            PieChartUtils.initSchema(c);
            assertEquals("1=0 2=0000000 3=0 4=0000000 5=0 6=0000042 7=0 8=0000000", query(st, counters));
        }
    }
}
