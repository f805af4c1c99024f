/*
 * Holds the filter state of the SQL tuning set page: the SQL filters inherited from
 * BaseSQLFilterCondition, a top-N count and a sort column. getFilterConditionExpr turns the
 * inherited filters into a where clause through BaseSQLSQLGenerator. getTopNClause turns the count
 * and sort column into the trailing arguments of a query. setTopN and setSelectedSortedBy are the
 * setters for that state, and each maps unusable input to a known value instead of failing.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.perf.bean.BaseSQLFilterCondition;
import oracle.sysman.emo.perf.bean.BaseSQLSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Class StsFilterCondition manages all the filter information on the Sqlset UIPage,
 * which is based on the SQL filters in base class BaseSQLFilterCondition.
 * In addition, it holds the fields m_topN and m_selectedSortedBy which are used to support the query.
 */
public class StsFilterCondition extends BaseSQLFilterCondition {
    
    // the UI has topN value, which is all or only top N. If all is selected, m_topN = -1;
    // otherwise, m_topN is not -1;
    private long m_topN = -1L;
            
    // an array of choices of the UI for STS sorting: ELAPSED_TIME, CPU_TIME, BUFFER_GETS, DISK_READS, 
    // DIRECT_WRITES, ROWS_PROCESSED, FETCHES, EXECUTIONS, END_OF_FETCH_COUNT
    private GenDataObjectList m_sortedByList = null;
    
    // the selected value for the Sort By choices of the UI
    private String m_selectedSortedBy = S_ELAPSED_TIME;  // default is Elapsed Time

    /**
     * Key for the display text of each sort choice; SVAL is the key for the value submitted back.
     * getSortedByList gives both keys the same constant, so the UI shows the raw column name.
     */
    private final static String STEXT = "stext";
    private final static String SVAL = "sval";

    // Valid values for STS retrieval sort order.
    protected static final String S_ELAPSED_TIME = "ELAPSED_TIME";
    protected static final String S_CPU_TIME = "CPU_TIME";
    protected static final String S_BUFFER_GETS = "BUFFER_GETS";
    protected static final String S_DISK_READS = "DISK_READS";
    protected static final String S_DIRECT_WRITES = "DIRECT_WRITES";
    protected static final String S_ROWS_PROCESSED = "ROWS_PROCESSED";
    protected static final String S_FETCHES = "FETCHES";
    protected static final String S_EXECUTIONS = "EXECUTIONS";
    protected static final String S_END_OF_FETCH_COUNT = "END_OF_FETCH_COUNT";
    /**
     * PRIORITY is accepted by isValidSortedBy but is not among the choices built in
     * getSortedByList.
     */
    protected static final String S_PRIORITY = "PRIORITY";

    /**
     * Constructor. It calls the base class constructor and then does nothing else.
     * 
     */
    public StsFilterCondition(Locale locale, String jobName, String statsId, EMConnection conn) {
        super(locale, jobName, statsId, conn);
       }

    /**
     * getTopNValue returns the value of m_topN
     */
    public long getTopNValue() {
        // Returns the raw count, where -1 means all rows.
        return m_topN;
    }

    /**
     * Get the top N info for the UI.
     *
     * @return topN value for the UI
     */    
    public String getTopN() {
        String topNRet = null; 
        // Only -1 shows the localized SELECT_ALL text. Any other value, including 0, is shown as
        // its number, e.g. 25 gives "25".
        if (-1 == m_topN) {
            // all are selected
            ResourceBundle rb = ResourceBundle.getBundle(
                SQLMsg.class.getName(),
                getLocale());
            topNRet = rb.getString("SELECT_ALL");
        } else {
            topNRet = new StringBuffer().append("").append(m_topN).toString();
        }            
        return topNRet;
    }
    
    /**
     * Set the topN info for the UI.
     *
     * @param topNText topN value from the UI
     */    
    public void setTopN(String topNText) { 
        long topN = -1L;

        ResourceBundle rb = ResourceBundle.getBundle(
            SQLMsg.class.getName(),
            getLocale());
        
        // Input is compared with the localized SELECT_ALL text of the current locale, so the text
        // that getTopN shows maps back to -1.
        if (rb.getString("SELECT_ALL").equals(topNText)) {
            // select all
            topN = -1;
        } else {        
            try {
                topN = Long.parseLong(topNText);
            } catch (Exception ex) {
                // Unparsable input such as "abc" or null falls back to -1 rather than failing, so
                // a bad entry means all rows.
                topN = -1;
            } 
        }            
        m_topN = topN;
    }
    
    public boolean getIsTopNSet() {
        // Only a positive count counts as set; 0 and -1 both give false.
        return m_topN > 0L;
    }
    
    /**
     * getSortedByList returns a list for the Sort By choices of the UI.
     * 
     * @return list of Sort By choices
     */
    public GenDataObjectList getSortedByList() {
        // The list is built once per instance and cached. Its item order is the order of the
        // choices in the UI.
        if (null == m_sortedByList) {        
            m_sortedByList = new GenDataObjectList(false);

            DictionaryData elapsedTime = new DictionaryData();
            elapsedTime.put(STEXT, S_ELAPSED_TIME);
            elapsedTime.put(SVAL, S_ELAPSED_TIME);
            m_sortedByList.addItem(elapsedTime);

            DictionaryData cpuTime = new DictionaryData();
            cpuTime.put(STEXT, S_CPU_TIME);
            cpuTime.put(SVAL, S_CPU_TIME);
            m_sortedByList.addItem(cpuTime);

            DictionaryData bufferGets = new DictionaryData();
            bufferGets.put(STEXT, S_BUFFER_GETS);
            bufferGets.put(SVAL, S_BUFFER_GETS);
            m_sortedByList.addItem(bufferGets);

            DictionaryData diskReads = new DictionaryData();
            diskReads.put(STEXT, S_DISK_READS);
            diskReads.put(SVAL, S_DISK_READS);
            m_sortedByList.addItem(diskReads);

            DictionaryData directWrites = new DictionaryData();
            directWrites.put(STEXT, S_DIRECT_WRITES);
            directWrites.put(SVAL, S_DIRECT_WRITES);
            m_sortedByList.addItem(directWrites);

            DictionaryData rowsProcessed = new DictionaryData();
            rowsProcessed.put(STEXT, S_ROWS_PROCESSED);
            rowsProcessed.put(SVAL, S_ROWS_PROCESSED);
            m_sortedByList.addItem(rowsProcessed);

            DictionaryData fetches = new DictionaryData();
            fetches.put(STEXT, S_FETCHES);
            fetches.put(SVAL, S_FETCHES);
            m_sortedByList.addItem(fetches);

            DictionaryData executions = new DictionaryData();
            executions.put(STEXT, S_EXECUTIONS);
            executions.put(SVAL, S_EXECUTIONS);
            m_sortedByList.addItem(executions);
                        
            // Support sorted by "End of fetch count"
            DictionaryData endOfFetchCount = new DictionaryData();
            endOfFetchCount.put(STEXT, S_END_OF_FETCH_COUNT);
            endOfFetchCount.put(SVAL, S_END_OF_FETCH_COUNT);
            m_sortedByList.addItem(endOfFetchCount);
        }
        return m_sortedByList;
    }
    
    /**
     * getFilterConditionExpr returns the filter expression for the page based on all the filter conditions of base class.
     * If the expression cannot be built, null is returned.
     * 
     * @return the filter expression for the UI
     */
    public String getFilterConditionExpr() {
        String whereClauseExpr = null;
        try {
            // Any SQLException is swallowed and leaves null, so callers must treat null as "no
            // expression" rather than as an error.
            whereClauseExpr = BaseSQLSQLGenerator.getWhereConditions(this, 4, true);
        } catch (SQLException ex) {
        }      
        return whereClauseExpr;
    }
    
    /**
     * getIsFilterConditionAvailable returns whether there is filter condition setup.
     * 
     * @return whether there is filter condition setup
     */
    public boolean getIsFilterConditionAvailable() {
        String filterCondition = getFilterConditionExpr();
        // Null, empty and whitespace-only expressions all count as no filter.
        if (null == filterCondition || filterCondition.trim().length() <= 0) {
            return false;
        }
           
        return true;
    }
   
    /**
     * getSelectedSortedBy returns the text value of the selected "sorted by" field.
     *
     * @return text value for selected item
     */
    public String getSelectedSortedBy() {
        return m_selectedSortedBy;
    }
   
    /**
     * setSelectedSortedBy sets the text value of the selected "sorted by" field.
     * @param selectedSortedBy the selected item string
     */
    public void setSelectedSortedBy(String selectedSortedBy) {
        // Values outside the known constants, including null, are ignored and the previous choice
        // stays. As a result only these fixed names can reach the quoted sort argument in
        // getTopNClause.
        if (isValidSortedBy(selectedSortedBy)) {
            m_selectedSortedBy = selectedSortedBy;
        }
    }

    private static boolean isValidSortedBy(String value) {
        // Matched exactly and case-sensitively, so "elapsed_time" is rejected.
        String[] valid = { S_ELAPSED_TIME, S_CPU_TIME, S_BUFFER_GETS, S_DISK_READS,
            S_DIRECT_WRITES, S_ROWS_PROCESSED, S_FETCHES, S_EXECUTIONS,
            S_END_OF_FETCH_COUNT, S_PRIORITY };
        for (int i = 0; i < valid.length; i++) {
            if (valid[i].equals(value)) {
                return true;
            }
        }
        return false;
    }
       
    /**
     * Gets the "TopN" clause of the query arguments. If no top N is set,
     * all the sort and limit arguments are NULL.
     * 
     * @param isFirstQuery not used
     * @return the topN clause
     */
    public String getTopNClause(boolean isFirstQuery) {
        String topNClause = null;
        // This flag is true when the count is 0 or less, the all-rows case. The sort column and
        // the limit are then both passed as NULL.
        boolean isTopNSet = m_topN <= 0;      
        if (isTopNSet) {
            topNClause = ", NULL, NULL, NULL, 1, NULL";
        } else {
            StringBuffer topNClauseBuf = new StringBuffer();
            // With sort CPU_TIME and a count of 10 this yields ", 'CPU_TIME', NULL, NULL, 1, 10".
            // The leading comma lets the caller append it after earlier arguments.
            topNClauseBuf.append(", '").append(m_selectedSortedBy).append("'");
            topNClauseBuf.append(", NULL, NULL, 1, ").append(m_topN);
            topNClause = topNClauseBuf.toString();
        }
        return topNClause;
    }

}
