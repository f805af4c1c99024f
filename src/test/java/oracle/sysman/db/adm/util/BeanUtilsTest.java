/*
 * Fills a small bean from request parameters with BeanUtils and checks the two quote helpers used
 * around SQL text.
 */
package oracle.sysman.db.adm.util;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import oracle.sysman.db.adm.FakePage;

import org.junit.Test;

public class BeanUtilsTest
{
    /**
     * Its getter and setter pairs give the properties count and name; count starts at 1, so an
     * unset count is easy to spot.
     */
    public static class Form
    {
        private int m_count = 1;
        private String m_name;

        public int getCount()
        {
            return m_count;
        }

        public void setCount(int count)
        {
            m_count = count;
        }

        public String getName()
        {
            return m_name;
        }

        public void setName(String name)
        {
            m_name = name;
        }
    }

    /** Request values fill the bean's properties; a value of the wrong type is reported, not set. */
    @Test
    public void requestFillsTheBeanAndReportsBadValues()
    {
        Form form = new Form();
        Hashtable errors = new Hashtable();
        // "x1" isn't an int, so count keeps 1 and the raw text is stored in errors under the
        // property name; name takes the apostrophe as sent.
        BeanUtils.setPropertiesFromRequest(form, new FakePage().request("/p", "count=x1&name=it's").getServletRequest(), errors);
        assertEquals(1, form.getCount());
        assertEquals("it's", form.getName());
        assertEquals("x1", errors.get("count"));

        BeanUtils.setPropertiesFromRequest(form, new FakePage().request("/p", "count=12").getServletRequest(), errors);
        assertEquals(12, form.getCount());
        // prepForSQL doubles the single quote, and prepForDisplay turns the doubled quote back
        // into one.
        assertEquals("it''s", BeanUtils.prepForSQL(form.getName()));
        assertEquals("it's", BeanUtils.prepForDisplay(BeanUtils.prepForSQL(form.getName())));
    }
}
