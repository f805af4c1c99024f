/*
 * Serves the cluster drill-down pages, including cache transfer, segment statistics, coherency
 * charts and per-instance tables, from one RacHealth bean kept in a cache under a key built by
 * getCacheName. getBean builds and loads that bean the first time a key is seen, and
 * getDrillDownsBean reuses it on later requests. setRequestAttributes merges request parameters
 * with the bean's state. It then sets up sorting and filters, and either a chart data source or a
 * table refresh, before publishing attributes and a refresh URL for the view. onEvent handles
 * instance filtering, top-by sorting, the exclude-system toggle and cancel, either by changing the
 * cached bean or by forwarding to another URL.
 */
package oracle.sysman.db.rac;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.rac.util.RacLinesSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.metric.rt.DbFilter;
import oracle.sysman.emo.perf.metric.rt.DbFilterItem;
import oracle.sysman.emo.rac.perform.RacHealth;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;

public class RacDrillDownsController extends RacBaseController {

	/**
	 * Shared logger; setRequestAttributes logs swallowed failures here at info level, and getBean
	 * logs stack traces here.
	 */
	private static Category s_log = Category.getInstance("db.rac");

	/**
	 * Every event handler returns this page unless a page forward is registered instead.
	 */
	public String getDefaultPage(PageInfo info) {
		String url = "/rac/perform/drillDown";
		return url;
	}

	public Class getBeanClass(PageInfo info) {
		return RacHealth.class;
	}

	public String getDefaultBeanName(PageInfo info) {
		return "racHealthBean";
	}

	/**
	 * Builds the view's request attributes. The drill-down comes from the request, or else from
	 * the cached bean. getBean always stores a non-null drill-down, defaulting to totalTransfer,
	 * so the equals calls below can rely on it.
	 */
	protected void setRequestAttributes(PageInfo pageInfo) {
		super.setRequestAttributes(pageInfo);

		HttpServletRequest request_ = pageInfo.getServletRequest();
		// A session is created if none exists because the SVG branch stores its chart object in
		// the session.
		HttpSession session = request_.getSession(true);
		Help.setHelpTopic(request_,"rac_cs_cluster_cache_coherency_instances_page");
		request_.setAttribute("needRefresh", "true");

		String drillDown = request_.getParameter("drillDown");
		RacHealth racHealthBean = getDrillDownsBean(pageInfo);

		if (drillDown == null) {
			drillDown = racHealthBean.getDrillDown();
		}
		
		// Replaces the generic help topic set above for the two drill-downs that have pages of
		// their own.
		if (drillDown.equals("segStats")) {
			Help.setHelpTopic(request_,"rac_cs_segment_statistics_page");
		}
		else if (drillDown.equals("cacheTransfer")) {
			Help.setHelpTopic(request_,"rac_cs_cluster_cache_transfer_page");

			// link to the cluster sitemap page
			StringBuffer url_str = new StringBuffer();
			// Query for the cluster sitemap link: the cluster name from the target's ClusterName
			// property, page 4, and the database name as filterDB. The #dbintr anchor is appended
			// after the encoded query.
			HashMap params = new HashMap();
			params.put("target", RacTargetUtil.getPropValue(pageInfo, 
					racHealthBean.getTargetName(), 
					racHealthBean.getTargetType(), 
					"ClusterName"));
			params.put("type", "cluster");
			params.put("event", "doLoad");
			params.put("pageNum", "4");
			String db = RacDatabaseUtil.getDynPropValue(pageInfo, 
					racHealthBean.getTargetName(), 
					racHealthBean.getTargetType(), 
					"DBName");
			params.put("filterDB", db);
			url_str.append(URLUtil.getURL(request_.getContextPath() + "/console/rac/cluster/racClusterSitemap", params));
			url_str.append("#dbintr");
			request_.setAttribute("interconnDest", url_str.toString());
		}

		String viewChoice = request_.getParameter("viewChoice");
		if (viewChoice == null) 
			viewChoice = "CHART";
		
		String evt = request_.getParameter("event");
		// On any event except sort, excludeSys and topBy are re-read into the bean and the segment
		// table is re-sorted. A sort event keeps whatever order the user just chose.
		if (evt == null || !evt.equals("sort")) {
			setInitialState(pageInfo, racHealthBean);	

			// getSortBy turns the topBy name into the column index passed to both setSortBy and
			// sort.
			int sortBy = racHealthBean.getSortBy(racHealthBean.getTopBy());
			if (drillDown.equals("segStats")) {
				racHealthBean.getSegStatsByInstDS().setSortBy(sortBy);
				racHealthBean.getSegStatsByInstDS().sort(sortBy, false); 
			} 
		}

		// Mirrored as a string attribute so the refresh URL below can carry it forward.
		boolean excludeSys = racHealthBean.getExcludeSys();
		if (excludeSys) 
			request_.setAttribute("excludeSys", "true");  
		else
			request_.setAttribute("excludeSys", "false");

		//for customize cancel url
		String url = request_.getRequestURL() + "?" + request_.getQueryString();
		// The current URL with its query, so cancelling the customize page comes back to this
		// exact view.
		racHealthBean.getSegStatsByInstDS().setCancelURL(url);

		// set attributes
		try {
			// Any exception in this block is logged and skips the remaining attributes. The
			// refresh URL after the block is still built.
			request_.setAttribute(getDefaultBeanName(pageInfo), racHealthBean);
			request_.setAttribute("drillDown", drillDown);
			String drillDownString = getDrilldownString(drillDown,request_);
			request_.setAttribute("drillDownTitle", drillDownString);

			// These filters are applied after the bean is published, but the attribute holds the
			// same object, so the view sees them.
			String inst = request_.getParameter("instanceFilter");
			if (inst != null) {
				racHealthBean.setInstanceFilter(inst);
			}
			String localInst = request_.getParameter("localInstance");
			if (localInst != null) {
				racHealthBean.setLocalInstanceFilter(localInst);
			}

			// These seven drill-downs take the chart path. Every other drill-down is shown as a
			// table.
			if (drillDown.equals("AVGCRTIME") ||
					drillDown.equals("AVGCURTIME") ||
					drillDown.equals("CRRATIO") ||
					drillDown.equals("CURRATIO") ||
					drillDown.equals("TOTAL") ||
					drillDown.equals("PHYSICAL") || 
					drillDown.equals("LOGICAL")) {
				request_.setAttribute("isChart", "true");
				setRefreshRequest(request_, "15");
				
				RacChartDataSource chartDS = new RacChartDataSource(racHealthBean.getTargetName(),
																	racHealthBean.getTargetType(), 
																	pageInfo);
				chartDS.setLocale(NLSUtil.getClientLocale(request_));

				// Number of top instances to chart. It defaults to 4 and falls back to 4 on any
				// parse failure, so instNum=6 gives 6 and instNum=abc gives 4.
				Object coherencyDetailDS = null;
				String instNum = request_.getParameter("instNum");
				int ntop = 4;
				if (instNum != null) {
					try {
						ntop = Integer.valueOf(instNum).intValue();
					} catch (Exception e) {
						ntop = 4;
					}
				}
				
				// The chart gets its own list built from the bean's selected instances.
				if (racHealthBean.getSelInsts() != null)
					chartDS.setSelInsts(new ArrayList(racHealthBean.getSelInsts()));
			
				chartDS.setInstNum(ntop);
				
				// Image charts need a data source plus an image map. The y-axis label comes from
				// the first of the groups "3", "5" and "4" for which mapCCCName returns non-null,
				// giving percent, milliseconds or blocks. If no group matches, no label is set.
				if (!usingSVG(pageInfo)) {
					coherencyDetailDS = chartDS.getCoherencyDetailDataSource(drillDown);
					request_.setAttribute("coherencyDetailChart", coherencyDetailDS);
					request_.setAttribute("instImageMap", 
							chartDS.getCoherencyInstImgMapDataSource(pageInfo.getServletContext(), request_, drillDown));
					
					ResourceBundle bundle = NLSUtil.getBundle(RacCommonMsg.class.getName(), request_);
					if (chartDS.mapCCCName("3", drillDown) != null) 
						request_.setAttribute("yaxislabel", bundle.getString("PERC_UNIT"));
					else if (chartDS.mapCCCName("5", drillDown) != null) 
						request_.setAttribute("yaxislabel", bundle.getString("MS_UNIT"));
					else if (chartDS.mapCCCName("4", drillDown) != null) 
						request_.setAttribute("yaxislabel", bundle.getString("BLOCKS_UNIT"));
					
				} else {
					// The SVG chart object lives in the session under its key, and the view only
					// receives that key.
					RacLinesSVGChart coherencyDetailSVGChart = chartDS.getCoherencyDetailSVGChart(pageInfo.getServletContext(), request_, drillDown);
					coherencyDetailSVGChart.setDrillDown(drillDown);
					coherencyDetailSVGChart.setChartName("coherencyDetailChart@"+drillDown);
					session.setAttribute(coherencyDetailSVGChart.getKey(), coherencyDetailSVGChart);
					request_.setAttribute("coherencyDetailChart", coherencyDetailSVGChart.getKey());
				}

				// Fetched on both the image and SVG paths, because it supplies the name map for
				// the top-N instance table.
				EmChartImageMapDataSource instImgMapDS = chartDS.getCoherencyInstImgMapDataSource(pageInfo.getServletContext(), request_, drillDown);

				ResourceBundle bundle = NLSUtil.getBundle(RacCommonMsg.class.getName(), request_);
					
				// The top-instance list is recomputed except on sort, so sorting does not change
				// which instances are shown.
				evt = request_.getParameter("event");
				if(evt == null || !evt.equals("sort")) {
					racHealthBean.m_topNInstsList = chartDS.getTopInstsList(); 
				}
				if (racHealthBean.m_topNInstsList != null ){
					if (instImgMapDS != null)
						racHealthBean.getRacTopNInstsDS().setNameMap(instImgMapDS);
					request_.setAttribute("showCustomize", Boolean.TRUE);
					// Fills the intro text's placeholder with the instance count, for example 4.
					String intro = MessageFormat.format(bundle.getString("SCALABILITY_INTRO_TEXT"), new Integer(ntop));
					request_.setAttribute("introText", intro);
					
					// With no instances chosen by the user, the chart falls back to the top ntop
					// instances.
					if (racHealthBean.getSelInsts() == null || racHealthBean.getSelInsts().size() == 0) {
						setDefaultTopChart(racHealthBean, ntop);
					} 
				} 
				
				// set up customize url
				Hashtable params = new Hashtable();
				params.put("target", racHealthBean.getTargetName());
				params.put("type", racHealthBean.getTargetType());
				params.put("drillDown", drillDown);
				String rc = request_.getParameter("refreshChoice");
				if(rc != null){
					params.put("refreshChoice", rc);
				}
				
				if (chartDS != null) 
					params.put("instNum", String.valueOf(ntop));
			
				String customizeUrl = URLUtil.getURL("/em/console/rac/racDrillDowns", params);
				racHealthBean.setCustomizeCancelUrl(customizeUrl);
			} else { // table view
				// Table view: the refresh call gets the extra false argument, and the last-updated
				// time is tied to the reload URL from getDestUrl.
				setRefreshRequest(request_, "15", false);
				TimeUtil.setLatestFromTarget(request_, 
								racHealthBean.getLastUpdatedTime(), 
								getDestUrl(pageInfo));
				request_.setAttribute("isChart", "false");				
			}
		} catch (Exception e) {
			s_log.info("RacDrillDownsController:" + "Can't set request attributes" + e.getMessage());
		}

		// Built even when the block above failed. Each parameter is added only if it is present.
		// segStats reloads with event=reload, other table drill-downs use doLoad, and chart
		// drill-downs send no event.
		StringBuffer refreshUrl = new StringBuffer();
		refreshUrl.append(request_.getContextPath());
		refreshUrl.append("/console/rac/racDrillDowns?");
		if (request_.getParameter("target") != null) {
			refreshUrl.append("&");
			refreshUrl.append("target");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getParameter("target")));
		}
		if (request_.getParameter("type") != null) {
			refreshUrl.append("&");
			refreshUrl.append("type");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getParameter("type")));
		}
		if (drillDown.equals("segStats")) {
			refreshUrl.append("&event=");
			refreshUrl.append(URLUtil.encode("reload"));
		} 
		else if (drillDown != null  && !drillDown.equals("AVGCRTIME") && 
				!drillDown.equals("AVGCURTIME") &&         
				!drillDown.equals("CRRATIO") &&   
				!drillDown.equals("CURRATIO") && 
				!drillDown.equals("TOTAL") &&
				!drillDown.equals("PHYSICAL") && 
				!drillDown.equals("LOGICAL")) {
			refreshUrl.append("&event=");
			refreshUrl.append(URLUtil.encode("doLoad"));
		}                
		if (drillDown != null) {
			refreshUrl.append("&");
			refreshUrl.append("drillDown");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(drillDown));
		}
		if (racHealthBean.getViewChoice() != null) { 
			refreshUrl.append("&");
			refreshUrl.append("viewChoice");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(racHealthBean.getViewChoice()));
		}                                                                                                                    
		// refreshChoice and excludeSys are read from request attributes, not parameters.
		// excludeSys is always set earlier in this method.
		if (request_.getAttribute("refreshChoice") != null) {
			refreshUrl.append("&");
			refreshUrl.append("refreshChoice");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getAttribute("refreshChoice").toString()));
		}
		if (request_.getAttribute("excludeSys") != null) {
			refreshUrl.append("&");
			refreshUrl.append("excludeSys");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getAttribute("excludeSys").toString()));
		}
		
		if (request_.getParameter("transferType") != null) {
			refreshUrl.append("&");
			refreshUrl.append("transferType");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getParameter("transferType")));
		}
		
		if (request_.getParameter("localInstance") != null) {
			refreshUrl.append("&");
			refreshUrl.append("localInstance");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getParameter("localInstance")));
		}
		
		if (request_.getParameter("topBy") != null) {
			refreshUrl.append("&");
			refreshUrl.append("topBy");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getParameter("topBy")));
		}
		
		if (request_.getParameter("instanceFilter") != null) {
			refreshUrl.append("&");
			refreshUrl.append("instanceFilter");
			refreshUrl.append("=");
			refreshUrl.append(URLUtil.encode(request_.getParameter("instanceFilter")));
		}
		
		request_.setAttribute("DrillDownRefreshURL", refreshUrl.toString());
	}

	/**
	 * Each branch either changes the cached bean and returns the default page, or registers a
	 * forward.
	 */
	protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {
		String pageName = null;
		HttpServletRequest request_ = pageInfo.getServletRequest();
		RacHealth racHealthBean = getDrillDownsBean(pageInfo);
		pageName = getDefaultPage(pageInfo);

		if (event.equals("cancel")) {
			pageName = onCancel(pageInfo);
		} else if (event.equals("filterInstance")) {
			String instFilter = request_.getParameter("instanceFilter");
			// Choosing all instances leaves this page for the segment statistics page. excludeSys
			// is passed only when it is false. A null page name lets the forward take over.
			if (instFilter != null && instFilter.equals("ALL")) {
				// redirect to segstats page
				HashMap params = new HashMap();
				params.put("target", racHealthBean.getTargetName());
				params.put("type", racHealthBean.getTargetType());
				params.put("event", "doLoad");
				if (!racHealthBean.getExcludeSys()) { 
					params.put("excludeSys", "false");
				}
				params.put("topBy", racHealthBean.getTopBy());

				String rc = request_.getParameter("refreshChoice");
				if(rc != null) {
					params.put("refreshChoice", rc);
				}
				String destUrl = URLUtil.getURL(request_.getContextPath() + "/console/rac/racSegStats", params);
				PageForward fwd = new PageForward(destUrl, true);
				setPageForward(pageInfo, fwd);
				pageName = null;
			} else {
				racHealthBean.setInstanceFilter(instFilter);
				pageName = getDefaultPage(pageInfo);
			}
		} else if (event.equals("topBy")) {
			// Round-trips the request value through the column index so the bean stores the name
			// that getSortBy maps back from that index.
			int sortBy = racHealthBean.getSortBy(request_.getParameter("topBy"));
			String topBy = racHealthBean.getSortBy(sortBy);
			racHealthBean.setTopBy(topBy);
			//determine filter to use, based on the topBy selection and excludeSys
			DbFilter filter = new DbFilter(sortBy-3, 25, 25);
			filter.addFilterItem(new DbFilterItem("excludeSys",
					0, 
					Boolean.valueOf(racHealthBean.getExcludeSys())));
			racHealthBean.setDbFilter(filter);
			racHealthBean.getSegStatsByInstDS().setSortBy(sortBy);
			racHealthBean.getSegStatsByInstDS().sort(sortBy, false);
			
			//and now reload
			pageName = onReload(pageInfo);
		} else if (event.equals("filterLocalInstance")) {
			// set start row to 0 to go to 1st page
			racHealthBean.getCacheTransferByInstDS().setIndexOfFirstVisibleRow(0);
			String localInst = request_.getParameter("localInstance");
			racHealthBean.setLocalInstanceFilter(localInst);
			pageName = getDefaultPage(pageInfo);
		} else if (event.equals("excludeSys")) {
			// The old value is read before resetBean. The inverted value is put in a request
			// attribute so appendParams can add it to the reload URL, and setInitialState then
			// prefers that attribute over the parameter.
			boolean exclSys = racHealthBean.getExcludeSys();
			resetBean(pageInfo);
			if (exclSys) { 
				request_.setAttribute("excludeSys", "false");
			} else {
				request_.setAttribute("excludeSys", "true");
			}
			String url = getDestUrl(pageInfo);
			url = ParamUtil.appendParams(url, "excludeSys", request_);
			if (url != null) {
				PageForward fwd = new PageForward(url, true);
				setPageForward(pageInfo, fwd);
			}
				
			pageName =  getDefaultPage(pageInfo);
		} else {
			// Any other event is handled by the base controller.
			pageName = super.onEvent(event, pageInfo);
		}

		return pageName;
	}

	/**
	 * Copies request parameters into the bean and the segment table, then reloads the segStats
	 * data. Failures are ignored, so the page renders with whatever data the bean already holds.
	 */
	protected String onReload(PageInfo pageInfo) {
		try {
			RacHealth bean = getDrillDownsBean(pageInfo);

			setBeanProperties(pageInfo, bean);
			setBeanProperties(pageInfo, bean.getSegStatsByInstDS());
			bean.init(true,"segStats");
		} catch (Exception e) {
		}
		return getDefaultPage(pageInfo);
	}

	/**
	 * Page title for a drill-down, or "" when it is null. cacheTransfer shows the current-block
	 * title when transferType is missing or AVGCURTIME, and the CR title otherwise. PHYSICAL and
	 * TOTAL get the VS_LOGREADS_BYINST suffix. Other chart codes get the BYINST suffix, so
	 * AVGCRTIME becomes its translated name followed by the by-instance text.
	 */
	private String getDrilldownString(String drillDown,HttpServletRequest request_) {
		String drillDownString = "";
		if (drillDown == null) {
			return drillDownString;
		}

		ResourceBundle bundle = NLSUtil.getBundle(RacCommonMsg.class.getName(), request_);
		if (drillDown.equals("totalTransfer")) {
			drillDownString = bundle.getString("TOTAL_TRANSFER_BY_INST");
		} else if (drillDown.equals("libraryCache")) {
			drillDownString = bundle.getString("LIBRARY_CACHE_LOCK_BY_INST");
		} else if (drillDown.equals("rowCache")) {
			drillDownString = bundle.getString("ROW_CACHE_LOCK_BY_INST");
		} else if (drillDown.equals("cacheConvert")) {
			drillDownString = bundle.getString("GLOBAL_CACHE_CONVERT_BY_INST");
		} else if (drillDown.equals("curBlkRequest")) {
			drillDownString = bundle.getString("TIME_HEADER") + bundle.getString("BYINST"); 
		} else if (drillDown.equals("CRBlkRequest")) {
			drillDownString = bundle.getString("TRANSFER_HEADER") + bundle.getString("BYINST");
		} else if (drillDown.equals("segStats")) {
			drillDownString = bundle.getString("SEG_STATS_BY_INST");
		} else if (drillDown.equals("cacheTransfer")) {
			String transferType = request_.getParameter("transferType");
			if(transferType == null) 
				transferType = "AVGCURTIME";
			drillDownString = bundle.getString("CUR_CACHE_TRANSFER_BY_INST");
			if(!transferType.equals("AVGCURTIME"))
				drillDownString = bundle.getString("CR_CACHE_TRANSFER_BY_INST");
		} else if (drillDown.equals("PHYSICAL") || 
				drillDown.equals("TOTAL")) {
			drillDownString = RacTargetUtil.getNLSCCC(request_, drillDown) + bundle.getString("VS_LOGREADS_BYINST");
		} 
		else {
			drillDownString = RacTargetUtil.getNLSCCC(request_, drillDown) + bundle.getString("BYINST");
		}
		return drillDownString;
	}

	/**
	 * The table a source names: the bean's table of that property name (segStatsByInstDS,
	 * cacheTransferByInstDS, ...), or null.
	 */
	protected Object getSourceObject(PageInfo pageInfo, String source)
			throws IntrospectionException, InvocationTargetException, IllegalAccessException {
		// Introspector names properties by its decapitalize rule, so getSegStatsByInstDS matches
		// segStatsByInstDS while getCRBlkRequestByInstDS matches CRBlkRequestByInstDS. The first
		// property with a getter and a TableUIDataSource-compatible type is read.
		RacHealth bean = getDrillDownsBean(pageInfo);
		PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		for (int i = 0; i < props.length; i++)
			if (props[i].getName().equals(source) && props[i].getReadMethod() != null
					&& TableUIDataSource.class.isAssignableFrom(props[i].getPropertyType()))
				return props[i].getReadMethod().invoke(bean, new Object[0]);
		return null;
	}

	/**
	 * Returns the bean cached under this request's key. If none is cached, getBean builds it and
	 * caches it.
	 */
	protected RacHealth getDrillDownsBean(PageInfo pageInfo) {
		RacHealth drillDownBean = null;
		drillDownBean = (RacHealth)getCachedObject(pageInfo, getCacheName(pageInfo));

		if(drillDownBean == null) 
			return (RacHealth) getBean(pageInfo);

		return drillDownBean;
	}

	/**
	 * Builds, loads and caches the bean when none is cached for this key. It also refreshes the
	 * drill-down, context path and view choice on every call. Drill-downs that share a key, such
	 * as the seven chart codes, share one bean, and each request overwrites its drill-down.
	 */
	protected Object getBean(PageInfo pageInfo) {
		HttpServletRequest req = pageInfo.getServletRequest();
		// Any advanced parameter, even an empty one, counts as true.
		boolean advanced = (req.getParameter("advanced") != null) ? true : false;
		RacHealth racHealthBean = (RacHealth) getCachedObject(pageInfo, getCacheName(pageInfo));
		String drillDown = req.getParameter("drillDown");
		if (drillDown == null) { // default page
			drillDown = "totalTransfer";
		}
		String viewChoice = req.getParameter("viewChoice");
		if (viewChoice == null) {
			viewChoice = "CHART";
		} 
		
		try {
			if (racHealthBean == null) {
				boolean doLoad = false;
				racHealthBean = (RacHealth) getBeanClass(pageInfo).newInstance();
				setBeanProperties(pageInfo, racHealthBean);
				racHealthBean.setAdvanced(advanced);
				// The advanced branch takes precedence and prepares the four lock tables without
				// loading data, because doLoad stays false. segStats, cacheTransfer and the table
				// view all load on init.
				if (advanced) {
					setBeanProperties(pageInfo, racHealthBean.getTopLibCacheLockDS());
					setBeanProperties(pageInfo, racHealthBean.getTopRowCacheLockDS());
					setBeanProperties(pageInfo, racHealthBean.getLibCacheLockDataSource());
					setBeanProperties(pageInfo, racHealthBean.getRowCacheLockDataSource());
				} else if (drillDown.equals("segStats")) {
					doLoad = true;
					setBeanProperties(pageInfo, racHealthBean.getSegStatsByInstDS());
					setInitialState(pageInfo, racHealthBean);
				} else if (drillDown.equals("cacheTransfer")) {
					doLoad = true;
					setBeanProperties(pageInfo, racHealthBean.getCacheTransferByInstDS());
					String transferType = req.getParameter("transferType");
					if (transferType == null) 
						transferType = "AVGCURTIME";
					racHealthBean.getCacheTransferByInstDS().setTransferType(transferType);
				} else if (viewChoice.equals("TABLE")) {//for table view
					doLoad = true;
					setBeanProperties(pageInfo, racHealthBean.getTotalTransferByInstDS());
					setBeanProperties(pageInfo, racHealthBean.getCacheConvertByInstDS());
					setBeanProperties(pageInfo, racHealthBean.getCurBlkRequestByInstDS());
					setBeanProperties(pageInfo, racHealthBean.getCRBlkRequestByInstDS());
				}
				
				// The tables must receive their properties before init, because init loads them
				// for the given drill-down.
				racHealthBean.init(doLoad, drillDown);
				
				// Filter lists and sort order depend on the data that init just loaded.
				if (drillDown.equals("segStats")) {
					racHealthBean.setInstanceFilterList(racHealthBean.getSegStatsByInstDS().getFilterList(0));
					racHealthBean.getSegStatsByInstDS().setContextPath(req.getContextPath());
					int sortBy = racHealthBean.getSortBy(racHealthBean.getTopBy());
					racHealthBean.getSegStatsByInstDS().setSortBy(sortBy);
					racHealthBean.getSegStatsByInstDS().sort(sortBy, false);
				} else if (drillDown.equals("cacheTransfer")) {
					racHealthBean.getCacheTransferByInstDS().setIndexOfFirstVisibleRow(0);
					racHealthBean.setLocalInstanceFilterList(racHealthBean.getCacheTransferByInstDS().getFilterList(0));
				} 
			}
		} catch (Exception e) {
			// On failure the bean may be only partly set up. It stays null if newInstance failed,
			// and then nothing is cached.
			RacTargetUtil.logStackTrace(s_log, "ERROR in RacDrillDownsController.getBean(): " + e.toString(), e);
		}

		if (racHealthBean != null) {
			racHealthBean.setDrillDown(drillDown);
			racHealthBean.setContextPath(req.getContextPath());
			racHealthBean.setViewChoice(viewChoice);
			racHealthBean.getCacheTransferByInstDS().setPageInfo(pageInfo);
			setCachedObject(pageInfo, getCacheName(pageInfo), racHealthBean);
		}
		return racHealthBean;
	}

	/**
	 * Breadcrumb for the page: target links at level 2, then the health overview in the current
	 * view choice, then this drill-down under its title.
	 */
	public Link[] getNavigatorPath(PageInfo pageInfo) {
		HttpServletRequest request_ = pageInfo.getServletRequest();
		String drillDown = request_.getParameter("drillDown");
		if (drillDown == null) {
			drillDown = getDrillDownsBean(pageInfo).getDrillDown();
		}

		Vector h = new Vector();
		RacHealth bean = getDrillDownsBean(pageInfo);
		String clusterName = bean.getClusterName();
		String targetName = bean.getTargetName();
		// Falls back to the target's ClusterName property when the bean has no cluster name.
		if (clusterName == null) {
			clusterName = RacTargetUtil.getPropValue(pageInfo, 
					bean.getTargetName(), 
					bean.getTargetType(), 
					"ClusterName");	
		}
		if (targetName == null) 
			targetName = "";
		// add target links
		RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), 
				  					  pageInfo.getServletRequest(), 
				  					  clusterName, 
				  					  targetName, 
				  					  2, 
				  					  h); 

		String viewChoice = bean.getViewChoice();
		if (viewChoice == null) 
			viewChoice = "CHART";
		
		// Link to health summary page
		RacLinkFactory.addHealthOverviewLink(pageInfo.getServletContext(), request_, targetName, viewChoice, h);

		// add link to the current drill-down page
		RacLinkFactory.addDrillDownsLink(pageInfo, targetName, h, getDrilldownString(drillDown,request_));
		
		Link[] links = new Link[h.size()];
		h.copyInto(links);

		return links;
	}

	/**
	 * Must apply the same defaults as getBean so both resolve the same key. Examples:
	 * racHealthBean@false@CHART@cacheTransfer@AVGCURTIME, racHealthBean@false@TABLE@segStats, and
	 * racHealthBean@true@CHART for every other drill-down.
	 */
	protected String getCacheName(PageInfo pageInfo) {
		HttpServletRequest req = pageInfo.getServletRequest();
		boolean advanced = (req.getParameter("advanced") != null) ? true : false;
		String viewChoice = req.getParameter("viewChoice");
		if (viewChoice == null) {
			viewChoice = "CHART";
		}
		String drillDown = req.getParameter("drillDown");
		if (drillDown == null) { // default page
			drillDown = "totalTransfer";
		}
		String transferType = null;
		if (drillDown.equals("cacheTransfer")) {
			transferType = req.getParameter("transferType");
			if(transferType == null) 
				transferType = "AVGCURTIME";
			return getDefaultBeanName(pageInfo)+"@"+advanced+"@"+
				viewChoice+"@"+drillDown+"@"+transferType;
		} else if (drillDown.equals("segStats")) {
			return getDefaultBeanName(pageInfo)+"@"+advanced+"@"+
				viewChoice+"@"+drillDown;
		} else {
			return getDefaultBeanName(pageInfo)+"@"+advanced+"@"+viewChoice;
		}
	}

	/**
	 * Uses the same title as the breadcrumb, resolved from the request or else from the cached
	 * bean.
	 */
	public String getPageHeader(PageInfo pageInfo){
		HttpServletRequest request_ = pageInfo.getServletRequest();
		String drillDown = request_.getParameter("drillDown");
		if (drillDown == null) {
			drillDown = getDrillDownsBean(pageInfo).getDrillDown();
		}
		
		return getDrilldownString(drillDown,request_);
		
	}
	
	/**
	 * Forwards back to the health page for the same target, keeping the view choice when the bean
	 * has one.
	 */
	protected String onCancel(PageInfo pageInfo) {
		HttpServletRequest req = pageInfo.getServletRequest();
		RacHealth racHealthBean = getDrillDownsBean(pageInfo);
		String viewChoice = racHealthBean.getViewChoice();
		Hashtable params = new Hashtable();
		params.put("target", racHealthBean.getTargetName());
		params.put("type", racHealthBean.getTargetType());
		if (viewChoice != null) {
			params.put("viewChoice", viewChoice);
		}
		String destUrl = URLUtil.getURL(req.getContextPath() + "/console/rac/racHealth", params);
		if (destUrl != null) {
			PageForward fwd = new PageForward(destUrl, true);
			setPageForward(pageInfo, fwd);
		}
		return getDefaultPage(pageInfo);
	}

	protected String getCompartmentKey(PageInfo pageInfo) {
		return getShareableCompartmentKey(pageInfo);
	}
	
	/**
	 * Rebuilds this page's URL with event=doLoad and the current filters. Hashtable rejects null
	 * values, so each optional parameter is added only when present.
	 */
	private String getDestUrl(PageInfo pageInfo) {
		HttpServletRequest req = pageInfo.getServletRequest();
		String drillDown = req.getParameter("drillDown");
		RacHealth detailsBean = getDrillDownsBean(pageInfo);
		if (drillDown == null) {
			drillDown = detailsBean.getDrillDown();
		}

		Hashtable params = new Hashtable();
		params.put("target", detailsBean.getTargetName());
		params.put("type", detailsBean.getTargetType());
		params.put("event", "doLoad");
		params.put("drillDown", drillDown);

		String rc = req.getParameter("refreshChoice");
		if(rc != null){
			params.put("refreshChoice", rc);
		}
		String viewType = req.getParameter("viewChoice");
		if (viewType != null) {
			params.put("viewChoice", viewType);
		}
		String transferType = req.getParameter("transferType");
		if (transferType != null) {
			params.put("transferType", transferType);
		}
		String localInstFilter = req.getParameter("localInstance");
		if (localInstFilter != null) {
			params.put("localInstance", localInstFilter);
		}
		String sortBy = req.getParameter("topBy");
		if (sortBy != null) {
			params.put("topBy", sortBy);
		}
		String inst = req.getParameter("instanceFilter");
		if (inst != null) {
			params.put("instanceFilter", inst);
		}
		
		String url = req.getContextPath() + "/console/rac/racDrillDowns";
		String returnedUrl = URLUtil.getURL(url, params);
		return returnedUrl; 
		
	}
	/**
	 * Prepares the segment table's filter. An excludeSys request attribute wins over the
	 * parameter, and when neither is present the bean keeps its current value.
	 */
	private void setInitialState(PageInfo pageInfo, RacHealth racHealthBean) {
		HttpServletRequest req = pageInfo.getServletRequest();

		//to remember excludeSys setting
		String excludeSys = (String)req.getAttribute("excludeSys");
		if (excludeSys == null) {
			excludeSys = req.getParameter("excludeSys");
		}
		
		// A blank or missing topBy falls back to column 3 and leaves the bean's topBy as it was.
		// Any other value is normalized through its index.
		String sortParam= req.getParameter("topBy");
		int sortBy = 3;
		if (sortParam == null || sortParam.trim().length()==0) {
			sortBy = 3;
		} else { 
			sortBy = racHealthBean.getSortBy(sortParam);
			racHealthBean.setTopBy(racHealthBean.getSortBy(sortBy));
		}
		
		int nrows_to_get = 25;
		// Requests 25 rows. The default column 3 gives 0 as the first argument.
		DbFilter filter = new DbFilter(sortBy-3, nrows_to_get, 0);
		if (excludeSys != null) {
			
			if (excludeSys.equals("true")) {
				racHealthBean.setExcludeSys(true);
			} else {
				racHealthBean.setExcludeSys(false);
			}
		}
		// The filter always carries the bean's final excludeSys value.
		filter.addFilterItem(new DbFilterItem("excludeSys", 
					0, 
					Boolean.valueOf(racHealthBean.getExcludeSys())));
		
		racHealthBean.getSegStatsByInstDS().setClientContext(filter);
	}
    
}
