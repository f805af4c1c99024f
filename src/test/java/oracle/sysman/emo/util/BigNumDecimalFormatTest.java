/*
 * Checks the big-number y-axis label format that GenerateTTS-independent chart code hands out,
 * through a GenericChart built for a DBInstance with a set locale. The format divides by the
 * largest symbol threshold the value's magnitude reaches and prints the quotient with that symbol.
 * Values below the first threshold are printed as they are, and grouping and decimal marks follow
 * the locale.
 */
package oracle.sysman.emo.util;

import static org.junit.Assert.assertEquals;

import java.text.Format;
import java.util.Locale;

import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.emo.smap.GenericChart;

import org.junit.Test;

/** The y axis labels of the performance charts, as GenericChart formats them. */
public class BigNumDecimalFormatTest
{
    /**
     * The format is taken from a "sysstatChart" chart, so these tests cover the symbols and locale
     * the chart actually uses, not a hand-built instance.
     */
    private static Format chartFormat(Locale locale)
    {
        DBInstance instance = new DBInstance();
        instance.setLocale(locale);
        return new GenericChart(instance, "sysstatChart").getYAxisLabelFormat();
    }

    @Test
    public void scalesByTheLargestThresholdReached()
    {
        Format format = chartFormat(Locale.US);
        // 999 is below the first threshold of 1000, so it stays unscaled; 1000 reaches it exactly
        // and gives 1K.
        assertEquals("999", format.format(new Long(999)));
        assertEquals("1K", format.format(new Long(1000)));
        assertEquals("1.5K", format.format(new Double(1500)));
        assertEquals("2.5M", format.format(new Long(2500000)));
        // T is the largest symbol, so 1e15 / 1e12 = 1000 keeps its grouping separator rather than
        // moving to a higher symbol.
        assertEquals("1,000T", format.format(new Double(1e15)));
        // A fraction reaches no threshold and keeps its decimals.
        assertEquals("0.25", format.format(new Double(0.25)));
    }

    @Test
    public void negativeValuesKeepTheirSign()
    {
        Format format = chartFormat(Locale.US);
        assertEquals("-1.5K", format.format(new Double(-1500)));
        // The threshold is compared by magnitude: -1500 scales like 1500, while -999 stays plain.
        assertEquals("-999", format.format(new Long(-999)));
    }

    @Test
    public void usesTheLocalesNumberSymbols()
    {
        // 2500000 / 1000000 = 2.5, printed with the German decimal comma.
        assertEquals("2,5M", chartFormat(Locale.GERMANY).format(new Double(2500000)));
    }

    @Test
    public void customSymbolsInAscendingOrder()
    {
        // The symbols are given smallest threshold first.
        BigNumDecimalFormat.NumberSymbol[] symbols = {new BigNumDecimalFormat.NumberSymbol(1024L, "Ki"),
                                                      new BigNumDecimalFormat.NumberSymbol(1048576L, "Mi")};
        BigNumDecimalFormat format = BigNumDecimalFormat.getBigNumInstance(symbols, Locale.US);
        // 1023 is below 1024, so it is printed unscaled but with US grouping.
        assertEquals("1,023", format.format(1023L));
        assertEquals("2Ki", format.format(2048L));
        // 1572864 / 1048576 = 1.5, so it takes the larger symbol Mi.
        assertEquals("1.5Mi", format.format(new Double(1572864.0)));
    }
}
