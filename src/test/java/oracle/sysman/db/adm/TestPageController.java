package oracle.sysman.db.adm;

import java.util.Vector;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;
import oracle.sysman.util.jdbc.EMConnection;

/** Test support: the smallest page on BaseController, with a login required. */
public class TestPageController extends BaseController
{
    /** In memory access (SGA) mode, the bean reads the wait rollup of the target's SGA collector. */
    public static class TestBean extends DBMonitoringObject
    {
        Vector m_waits;

        protected void init(EMConnection connection) throws Exception
        {
            if (SgaMetricCollectorTarget.isSGAMode(getServletRequest()))
                m_waits = DBUtil.getMetricHistory(getServletRequest(), getTargetName(), "oracle_database_sga", "WAIT_ROLLUP");
        }
    }

    protected String getDefaultPage(PageInfo pageInfo)
    {
        return "/test/page.jsp";
    }

    protected Class getBeanClass(PageInfo pageInfo)
    {
        return TestBean.class;
    }
}
