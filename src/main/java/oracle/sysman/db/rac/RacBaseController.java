/*
 * A shared base for the cluster database controllers. It routes their cache reads and writes to a
 * compartment: each subclass's own by default, or a key common to all cluster pages. It also sets
 * the request attributes that drive page auto refresh, and picks the default instances for a chart
 * from a RacHealth bean's top list.
 */
package oracle.sysman.db.rac;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.rac.perform.RacHealth;

/**
 * Base controller of the cluster database pages: the objects they cache (in this controller's
 * compartment, or one the cluster pages share), the page's auto refresh, and the instances a
 * chart shows by default.
 */
public abstract class RacBaseController extends BaseController
{
  /** The compartment shared by the cluster database pages. */
  static final String SHAREABLE_COMPARTMENT = RacBaseController.class.getName();

  /** The compartment of the objects this controller caches: its own. */
  protected String getCompartmentKey(PageInfo pageInfo)
  {
    // getClass() gives the runtime subclass, so two different controllers never see each other's
    // entries through this key.
    return getClass().getName();
  }

  /** The compartment the cluster database pages share. */
  protected String getShareableCompartmentKey(PageInfo pageInfo)
  {
    return SHAREABLE_COMPARTMENT;
  }

  protected Object getCachedObject(PageInfo pageInfo, String key)
  {
    // Delegates to the inherited compartment-aware overload, so subclasses that override
    // getCompartmentKey redirect every two-argument cache access.
    return getCachedObject(pageInfo, getCompartmentKey(pageInfo), key);
  }

  protected void setCachedObject(PageInfo pageInfo, String key, Object value)
  {
    setCachedObject(pageInfo, getCompartmentKey(pageInfo), key, value);
  }

  /** The key the page's bean is cached under. */
  protected String getCacheName(PageInfo pageInfo)
  {
    // The default bean name serves as the cache key, so resetBean clears exactly the entry the
    // page's bean is cached under.
    return getDefaultBeanName(pageInfo);
  }

  /** Drops the cached bean of the page, so that the next request makes it again. */
  protected void resetBean(PageInfo pageInfo)
  {
    // The entry is replaced with null rather than removed, so a subclass must treat a null cached
    // bean as absent.
    setCachedObject(pageInfo, getCacheName(pageInfo), null);
  }

  /** The page refreshes itself every period seconds, showing the refresh time. */
  protected void setRefreshRequest(HttpServletRequest request, String period)
  {
    setRefreshRequest(request, period, true);
  }

  /** The page refreshes itself every period seconds; showTime: whether it shows the refresh time. */
  protected void setRefreshRequest(HttpServletRequest request, String period, boolean showTime)
  {
    // The period is passed through as text, unparsed.
    request.setAttribute("refreshPeriod", period);
    request.setAttribute("showRefreshTime", Boolean.valueOf(showTime));
  }

  /** Charts the first count instances of the bean's top instances. */
  protected void setDefaultTopChart(RacHealth bean, int count)
  {
    // The count is clamped to the list size: with 3 top instances and count 5, all 3 are chosen,
    // and a negative count chooses none. The sublist is copied because subList is only a view, so
    // later changes to the selection leave m_topNInstsList untouched.
    bean.setSelInsts(new ArrayList(bean.m_topNInstsList.subList(0, Math.max(0, Math.min(count, bean.m_topNInstsList.size())))));
  }
}
