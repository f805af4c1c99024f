/*
 * Formats numbers with a magnitude suffix by dividing by a matching entry of a NumberSymbol table
 * and appending its symbol, so 2,500,000 prints as 2.5M with the default table in a locale that
 * uses a period as the decimal separator. The getBigNumInstance factories copy the pattern and
 * symbols of the locale's standard number format and attach the locale and the symbol table. Both
 * format overrides read that table. The static default table pairs 1000, 10^6, 10^9 and 10^12 with
 * K, M, G and T.
 */
package oracle.sysman.emo.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

public class BigNumDecimalFormat extends DecimalFormat
{
    /**
     * Only getBigNumInstance sets m_locale and m_numberSymbols. format needs m_numberSymbols, and
     * the public constructors leave both fields null.
     */
    protected Locale                  m_locale;
    protected BigNumDecimalFormat.NumberSymbol[] m_numberSymbols;
    
    public static final long INTEGER_KILO = 1000L;
    public static final long INTEGER_MEGA = 1000000L;
    public static final long INTEGER_GIGA = 1000000000L;
    public static final long INTEGER_TERA = 1000000000000L;
    public static final String SYMBOL_KILO = "K";
    public static final String SYMBOL_MEGA = "M";
    public static final String SYMBOL_GIGA = "G";
    public static final String SYMBOL_TERA = "T";
    /**
     * Position of each magnitude in DEFAULT_NUMBERSYMBOLS.
     */
    public static final int INDEX_KILO = 0;
    public static final int INDEX_MEGA = 1;
    public static final int INDEX_GIGA = 2;
    public static final int INDEX_TERA = 3;

    public BigNumDecimalFormat()
    {
    }

    public BigNumDecimalFormat(String s)
    {
        super(s);
    }

    public BigNumDecimalFormat(String s, DecimalFormatSymbols decimalformatsymbols)
    {
        super(s, decimalformatsymbols);
    }

    public static BigNumDecimalFormat.NumberSymbol[] getDefaultNumberSymbols()
    {
        // Returns the shared static array itself, so changing its elements affects every instance
        // that uses the default table.
        return DEFAULT_NUMBERSYMBOLS;
    }

    public static BigNumDecimalFormat getBigNumInstance()
    {
        return getBigNumInstance(DEFAULT_NUMBERSYMBOLS, Locale.getDefault());
    }

    public static BigNumDecimalFormat getBigNumInstance(BigNumDecimalFormat.NumberSymbol anumbersymbol[])
    {
        return getBigNumInstance(anumbersymbol, Locale.getDefault());
    }

    public static BigNumDecimalFormat getBigNumInstance(Locale locale)
    {
        return getBigNumInstance(DEFAULT_NUMBERSYMBOLS, locale);
    }

    public static BigNumDecimalFormat getBigNumInstance(BigNumDecimalFormat.NumberSymbol anumbersymbol[], Locale locale)
    {
        DecimalFormat decimalformat = (DecimalFormat)DecimalFormat.getNumberInstance(locale);
        String s = decimalformat.toPattern();
        DecimalFormatSymbols decimalformatsymbols = decimalformat.getDecimalFormatSymbols();
        // The new instance reuses the locale's own pattern and symbols, so grouping and decimal
        // separators follow that locale.
        BigNumDecimalFormat bignumdecimalformat = new BigNumDecimalFormat(s, decimalformatsymbols);
        bignumdecimalformat.m_locale = locale;
        // The array is stored by reference, not copied.
        bignumdecimalformat.m_numberSymbols = anumbersymbol;
        return bignumdecimalformat;
    }

    /**
     * Scans the table from its last entry down and takes the first whose number is at most the
     * absolute value, so the table must be in ascending order for the largest unit to win.
     * Example: -1500 becomes 1500, matches K (1000) but not M, is divided to 1.5, negated back and
     * printed as -1.5K. Values below the first entry are formatted unchanged with no suffix.
     */
    public StringBuffer format(double d, StringBuffer stringbuffer, FieldPosition fieldposition)
    {
        boolean flag = false;
        String s = "";
        // Working on the absolute value lets negative numbers match the same positive thresholds.
        if(d < 0.0D)
        {
            flag = true;
            d *= -1D;
        }
        for(int i = m_numberSymbols.length - 1; i >= 0; i--)
            if(d >= (double)m_numberSymbols[i].getNumber())
            {
                d /= m_numberSymbols[i].getNumber();
                s = m_numberSymbols[i].getSymbol();
                break;
            }

        if(flag)
            d *= -1D;
        return super.format(d, stringbuffer, fieldposition).append(s);
    }

    public StringBuffer format(long l, StringBuffer stringbuffer, FieldPosition fieldposition)
    {
        // Below the smallest threshold a long keeps integer formatting; otherwise it goes through
        // the double path to get a suffix. Example: 999 prints as 999 and 1000 as 1K. An empty
        // table makes this index out of range.
        if(l < m_numberSymbols[0].getNumber())
            return super.format(l, stringbuffer, fieldposition);
        else
            return format((double)(1.0D * (double)l), stringbuffer, fieldposition);
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public BigNumDecimalFormat.NumberSymbol[] getNumberSymbols()
    {
        return m_numberSymbols;
    }

    static final BigNumDecimalFormat.NumberSymbol DEFAULT_NUMBERSYMBOLS[];

    static 
    {
    	DEFAULT_NUMBERSYMBOLS = new BigNumDecimalFormat.NumberSymbol[4];
    	
        DEFAULT_NUMBERSYMBOLS[0] = new BigNumDecimalFormat.NumberSymbol(1000L, "K");
        DEFAULT_NUMBERSYMBOLS[1] = new BigNumDecimalFormat.NumberSymbol(1000000L, "M");
        DEFAULT_NUMBERSYMBOLS[2] = new BigNumDecimalFormat.NumberSymbol(1000000000L, "G");
        DEFAULT_NUMBERSYMBOLS[3] = new BigNumDecimalFormat.NumberSymbol(1000000000000L, "T");
    }

    public static class NumberSymbol
    {
        public NumberSymbol(long l, String s)
        {
            m_number = l;
            m_symbol = s;
        }

        public long getNumber()
        {
            return m_number;
        }

        public String getSymbol()
        {
            return m_symbol;
        }

        private long m_number;
        private String m_symbol;
    }

}
