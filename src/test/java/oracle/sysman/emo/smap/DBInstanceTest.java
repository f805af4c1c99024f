/*
 * Checks the values that DBInstance and AlertsUIDataSource derive for the home page. These are
 * version thresholds compared field by field, the status, image, archive and size defaults of a
 * fresh bean, and whether the waits chart gets action icons. It also checks how the alerts filter
 * narrows the rows while counts still cover all of them.
 */
package oracle.sysman.emo.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the home page takes from the instance bean. */
public class DBInstanceTest
{
    @Test
    public void versionsCompareNumberByNumber()
    {
        DBInstance instance = new DBInstance();
        // With no version set, the comparison gives false rather than failing.
        assertFalse(instance.getInstanceVersion_gte10iR1());
        instance.setInstanceVersion("9.2.0.8.0");
        assertFalse(instance.getInstanceVersion_gte10iR1());
        instance.setInstanceVersion("10.2.0.4.0");
        assertTrue(instance.getInstanceVersion_gte10iR2());
        assertFalse(instance.getInstanceVersion_gte10gR205());
        instance.setInstanceVersion("10.2.0.5");
        assertTrue(instance.getInstanceVersion_gte10gR205());
        instance.setInstanceVersion("11.1.0.6.0");
        assertTrue(instance.getInstanceVersion_gte10gR205());
        // 10.10 reaches 10gR2 because 10 is compared as a number, above 2, where a text comparison
        // would put it below.
        instance.setInstanceVersion("10.10");
        assertTrue(instance.getInstanceVersion_gte10iR2());
    }

    @Test
    public void statusDecidesTheDownPageAndTheImages()
    {
        DBInstance instance = new DBInstance();
        // A fresh bean is not down, shows availability image 1, reports archive usage as the
        // string true and has a database size of 0.
        assertFalse(instance.getTargetDown());
        assertEquals("images/availability-1.gif", instance.getTrafficImage());
        assertEquals("images/critical.gif", DBInstance.getSeverityImage(DBInstance.SEVERITY_CRITICAL));
        assertEquals("images/warning.gif", DBInstance.getSeverityImage(DBInstance.SEVERITY_WARNING));
        assertEquals("true", instance.getArchUsageIsStr());
        assertEquals(0.0F, instance.getDBSize(), 0.0F);
    }

    @Test
    public void actionIconsOnlyForTheServerConsole()
    {
        DBInstance instance = new DBInstance();
        instance.setInstanceVersion("10.2.0.1.0");
        instance.setContextPath("/em");
        instance.setLocale(java.util.Locale.US);
        instance.setTargetName("db1");
        instance.setTargetType("oracle_database");
        WaitsAreaChart chart = instance.getWaitsChart();
        // Before any mode is set, and with context path, locale, target name and type given, the
        // chart has two icons with one tip each.
        assertEquals(2, chart.getActionIconURLs().length);
        assertEquals(chart.getActionIconURLs().length, chart.getActionIconTips().length);
        instance.setMode(DBInstance.MODE_STANDALONE);
        // The chart fetched earlier sees the later mode change, so it reads the mode from the
        // instance when asked.
        assertEquals(null, chart.getActionIconURLs());
    }

    @Test
    public void alertsFilterKeepsOneSeverity()
    {
        AlertsUIDataSource alerts = new AlertsUIDataSource();
        java.util.List rows = new java.util.ArrayList();
        for (int i = 0; i < 3; i++)
        {
            java.util.Map row = new java.util.HashMap();
            // Row 0 is critical and rows 1 and 2 are warnings; only row 2 is on cpu_util.
            row.put("severity", new Integer(i == 0 ? DBInstance.SEVERITY_CRITICAL : DBInstance.SEVERITY_WARNING));
            row.put("metric_column", i == 2 ? "cpu_util" : "time");
            rows.add(row);
        }
        alerts.setRows(rows);
        alerts.setIndexOfFirstVisibleRow(2);
        alerts.setFilter(AlertsUIDataSource.FILTER_WARNING);
        // The warning filter keeps rows 1 and 2 and moves the first visible row back to 0.
        assertEquals(2, alerts.getRows().size());
        assertEquals(0, alerts.getIndexOfFirstVisibleRow());
        // The count still includes the critical row the filter hides, so counts use every stored
        // row.
        assertEquals(1, alerts.getCount(DBInstance.SEVERITY_CRITICAL));
        // The cpu_util row is a warning, giving the warning image; with no paging row the result
        // is null.
        assertEquals("images/warning.gif", alerts.getCpuUtilSeverity());
        assertEquals(null, alerts.getPagingSeverity());
        alerts.setFilter(null);
        // A null filter shows all three rows again, so filtering never discards the stored rows.
        assertEquals(3, alerts.getRows().size());
    }
}
