/*
 * Immutable holder that pairs an analysis area with a target name and the agent client for it; the
 * three values are set in the constructor and only read afterwards.
 */
package oracle.sysman.emo.perf.metric.rt;

import oracle.sysman.emSDK.emd.comm.EMDClient;

public class HangDrilldownContext
{

    private String m_analysisArea;
    private String m_instNumTgtName;
    private EMDClient m_instNumClnt;

    public HangDrilldownContext(String analysisArea, String instNumTgtName, EMDClient instNumClnt)
    {
        m_analysisArea = analysisArea;
        m_instNumTgtName = instNumTgtName;
        m_instNumClnt = instNumClnt;
    }

    public String getAnalysisArea()
    {
        return m_analysisArea;
    }

    public String getInstNumTgtName()
    {
        return m_instNumTgtName;
    }

    public EMDClient getInstNumClnt()
    {
        return m_instNumClnt;
    }
}
