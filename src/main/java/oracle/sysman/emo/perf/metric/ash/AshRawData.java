/*
 * A plain holder filled for each sample row. The ASH dimensions use its SQL id, session id and
 * file number as grouping keys, and they add its count under its wait state index.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * One sampled session: what it ran (SQL), who it is (session), what it waited on (event, file)
 * and its wait state (AshHelper's index), counted count times.
 */
public class AshRawData
{
    /**
     * The weight of this record: AshDimension adds this value, not 1, to the counts of its key.
     */
    private int m_count;
    private String m_sqlId;
    private long m_sqlPlanHash;
    private int m_sqlOpcode;
    private long m_sessionId;
    private long m_sessionSerialNumber;
    private long m_userId;
    private String m_program;
    private int m_fileNum;
    private String m_waitEvent;
    /**
     * Must lie in 0 to 12, because AshDimensionData uses it directly as an index into the array of
     * wait state counts.
     */
    private int m_waitStateIdx;

    public int getCount() { return m_count; }
    public void setCount(int count) { m_count = count; }
    public String getSqlId() { return m_sqlId; }
    public void setSqlId(String sqlId) { m_sqlId = sqlId; }
    public void setSqlPlanHash(long sqlPlanHash) { m_sqlPlanHash = sqlPlanHash; }
    public void setSqlOpcode(int sqlOpcode) { m_sqlOpcode = sqlOpcode; }
    public long getSessionId() { return m_sessionId; }
    public void setSessionId(long sessionId) { m_sessionId = sessionId; }
    public void setSessionSerialNumber(long serial) { m_sessionSerialNumber = serial; }
    public void setUserId(long userId) { m_userId = userId; }
    public void setProgram(String program) { m_program = program; }
    public int getFileNum() { return m_fileNum; }
    public void setFileNum(int fileNum) { m_fileNum = fileNum; }
    public void setWaitEvent(String waitEvent) { m_waitEvent = waitEvent; }
    public int getWaitStateIdx() { return m_waitStateIdx; }
    public void setWaitStateIdx(int waitStateIdx) { m_waitStateIdx = waitStateIdx; }
}
