package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;

import javax.servlet.ServletException;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.instance.scheduler.Job;

/**
 * The scheduler job page: its bean is a Job, sorted and paged by the Job itself.
 */
public class JobController extends BaseController
{
  protected String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/schr/jobedit.jsp";
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return Job.class;
  }

  protected void onSort(PageInfo pageInfo) throws ServletException, IOException
  {
    ((Job) getBean(pageInfo)).handleSort(pageInfo);
  }

  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    ((Job) getBean(pageInfo)).handleNavigation(pageInfo);
  }
}
