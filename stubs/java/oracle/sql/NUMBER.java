package oracle.sql;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Stand-in for the vendor's exact number type, over a BigDecimal.
 */
public class NUMBER
{
    private final BigDecimal m_value;

    public NUMBER()
    {
        this(BigDecimal.ZERO);
    }

    public NUMBER(int value)
    {
        this(BigDecimal.valueOf(value));
    }

    public NUMBER(BigDecimal value)
    {
        m_value = value;
    }

    public NUMBER(String value)
    {
        this(new BigDecimal(value.trim()));
    }

    public BigDecimal bigDecimalValue()
    {
        return m_value;
    }

    public NUMBER add(NUMBER other)
    {
        return new NUMBER(m_value.add(other.m_value));
    }

    public NUMBER mul(NUMBER other)
    {
        return new NUMBER(m_value.multiply(other.m_value));
    }

    /**
     * Quotients round to 34 digits (DECIMAL128) here; the vendor's NUMBER keeps up to about 38.
     */
    public NUMBER div(NUMBER other)
    {
        return new NUMBER(m_value.divide(other.m_value, MathContext.DECIMAL128));
    }

    public int compareTo(NUMBER other)
    {
        return m_value.compareTo(other.m_value);
    }

    public double doubleValue()
    {
        return m_value.doubleValue();
    }

    public String stringValue()
    {
        return m_value.stripTrailingZeros().toPlainString();
    }

    public String toString()
    {
        return stringValue();
    }
}
