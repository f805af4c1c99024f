/*
 * Gives BaseController a minimal page: every request defaults to /test/page.jsp and binds the
 * empty TestBean, so a test can drive the base controller on its own.
 */
package oracle.sysman.db.adm;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBMonitoringObject;

/** Test support: the smallest page on BaseController, with a login required. */
public class TestPageController extends BaseController
{
    public static class TestBean extends DBMonitoringObject
    {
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
