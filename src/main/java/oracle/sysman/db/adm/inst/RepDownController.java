package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DatabaseHomeController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.eml.mntr.util.EMDLocator;
import oracle.sysman.emo.smap.TargetDownBean;

import org.apache.log4j.Category;

/**
 * This class handles the requests for the Repository Down page
 * for RAC and Non-RAC repository databases.
 *
 * The target type is oracle_database or rac_database.
 *
 **/

public class RepDownController extends BaseController {
    
   /**
    * Name of the configuration property that turns the extra repository-down links on or off.
    */
   public static final String NEW_REPDOWN_LINKS = "oracle.sysman.db.adm.inst.newRepDownLinks";
   /**
    * Request parameter name; only the exact value "true" counts, as isRepDownParameter shows.
    */
   public static final String IS_REP_DOWN = "isRepDown";

    // Instantiate a logger for the class
    private static final Category m_logger = Category.getInstance ("em.db.adm.startup");
       
    /**
     * Instance fields set by setRequestAttributes and read by getPageHeader, so the header
     * reflects only values set earlier in that call.
     */
    private boolean m_isRac = false;
    private String m_databaseName = null;
    
 
    /**
     * Gets the default page for this controller
     * @param info The PageInfo object to get the current request
     * @return    <code>URI</code> to an EVENT or a JSP
     */    
    protected String getDefaultPage(PageInfo info) 
    {
	return getRepDownPage();
    }
    
    /**
     * Gets the repository down page for this controller 
     * @return    <code>URI</code> to JSP
     */      
     
    public String getRepDownPage() 
    {
	   return "/database/instance/repDown/home";
    }
  
    /**
     * Gets the page header for this view
     * 
     * @param info The PageInfo object to get the current request
     * @return   page title
     */    
    protected String getPageHeader(PageInfo info) 
    {
        // Uses the client locale from NLSUtil, while setRequestAttributes reads instrText with
        // request.getLocale().
        ResourceBundle bundle =
             ResourceBundle.getBundle( DBMsg.class.getName(), NLSUtil.getClientLocale(info.getServletRequest()));
       
        String pageTitle;
        // Single instance: HOMEPAGE_HEADER formatted with the repository database name as {0}.
        // RAC: "<CLUSTER_DATABASE text>: <name>".
        if (!m_isRac)
        {
            MessageFormat form    = new MessageFormat(bundle.getString("HOMEPAGE_HEADER"));
            // The name comes from DatabaseHomeController, not from m_databaseName.
            String titleText = DatabaseHomeController.getRepositoryDatabaseName( info );
            pageTitle = form.format(new String[] { titleText });
        }
        else
        {
            pageTitle = new StringBuffer(bundle.getString("CLUSTER_DATABASE")).append(": ").append(m_databaseName).toString();
        }

        return pageTitle;
    }
        
    
    /**
     * Put things in the request that way the respective tags can pick them up.
     * PageInfo contains accessor methods to get the HttpServletRequest object
     * 
     * @param info  PageInfo interface
     * @return	    void
     */    
    protected void setRequestAttributes(PageInfo info) 
    {
        // Put attributes of the super class(es) 
        super.setRequestAttributes(info);       

        HttpServletRequest request = info.getServletRequest();
        request.getSession(true);
       
        // If the bundle cannot be loaded, DBMsgBundle is simply not set.
        try {
             BundleDataObject dbMsgMsgBundle = new BundleDataObject(NLSUtil.getBundle( DBMsg.class.getName(), request));
             request.setAttribute("DBMsgBundle", dbMsgMsgBundle );
        }
        catch (Exception e) {}

        ConfigManager configManager =  ConfigManager.getInstance(info.getServletContext());

        // If the property is absent, this is null, and the links below carry "target=null".
        m_databaseName = configManager.getProperty("oracle.sysman.eml.mntr.emdRepDBName");
        // Relative URL for the single-instance case; the RAC branch replaces it with a
        // context-rooted URL.
        String changeStateUrl = new StringBuffer("changeState?event=changeState")
                                    .append(getTargetInfoForLink(m_databaseName, "oracle_database"))
                                    .append("&isRepDown=true").toString();

        // Reset on every call because the field keeps the value of the previous call.
        m_isRac = false;
        String targetType = "oracle_database";
        
        String is_rac = configManager.getProperty("oracle.sysman.eml.mntr.emdRepRAC");
        // Only the value "true", ignoring case, switches to RAC handling.
        if (is_rac != null && is_rac.equalsIgnoreCase("true"))
        {
            changeStateUrl = new StringBuffer(request.getContextPath())
                                .append("/console/rac/racState?").append("isRepDown=true")
                                .append(getTargetInfoForLink(m_databaseName, "rac_database")).toString();

            m_isRac = true;
            targetType = "rac_database";
        }

        request.setAttribute("singleInstance", m_isRac ? Boolean.FALSE : Boolean.TRUE);
        request.setAttribute("isRac", m_isRac ? Boolean.TRUE : Boolean.FALSE);
        request.setAttribute("changeStateUrl", changeStateUrl);

        request.setAttribute("recoveryUrl", new StringBuffer(request.getContextPath())
                                                    .append("/console/database/rec/recovery?event=start&ignoreRelogin=true")
                                                    .append(getTargetInfoForLink(m_databaseName, targetType))
                                                    .toString());

        // Always uses type oracle_database, even for RAC.
        request.setAttribute("lwUrl", new StringBuffer(request.getContextPath())
                                                    .append("/console/database/instance/sitemap?event=doLoad&pageNum=2&datasource=SGA")
                                                    .append(getTargetInfoForLink(m_databaseName, "oracle_database"))
                                                    .toString());

        request.setAttribute("showMemModeLink", new Boolean(true));

        request.setAttribute("trafficImage", getImagePath(info, MetricUtil.getAvailTrafficIconSource(6)));

        // Also uses oracle_database regardless of the RAC setting.
        ChangeStateController.setupRequestToViewChangeStateResults(info, m_databaseName, "oracle_database");   

        // Checks only the configuration property, not the isRepDown request parameter.
        boolean isRepDownLinksFeature = isRepDownProperty(info);
        if (isRepDownLinksFeature)
        {
           request.setAttribute("manageBackupsUrl", new StringBuffer(request.getContextPath())
                                                    .append("/console/database/rec/mnt?event=start&").append(IS_REP_DOWN).append("=true")
                                                    .append(getTargetInfoForLink(m_databaseName, targetType))
                                                    .toString());

           String cfgRecoveryUrl;

           // Recovery configuration goes to the instance page for oracle_database and to the RAC
           // page otherwise.
           if (targetType.equals("oracle_database"))
           {
              cfgRecoveryUrl = new StringBuffer(request.getContextPath())
                                                    .append("/console/database/instance/recovery?").append(IS_REP_DOWN).append("=true")
                                                    .append(getTargetInfoForLink(m_databaseName, targetType))
                                                    .toString();
           }
           else
           {
              cfgRecoveryUrl = new StringBuffer(request.getContextPath())
                                                    .append("/console/rac/racRecovery?").append(IS_REP_DOWN).append("=true")
                                                    .append(getTargetInfoForLink(m_databaseName, targetType))
                                                    .toString();
           }

           request.setAttribute("configureRecoveryUrl", cfgRecoveryUrl);
        }

        // Stored as the string "true" or "false", not as a Boolean.
        request.setAttribute("newRepDownLinks", (new Boolean(isRepDownLinksFeature)).toString());

        ResourceBundle bundle = ResourceBundle.getBundle(DBMsg.class.getName(), request.getLocale());

        // Called after m_isRac and m_databaseName are set above, so the header matches this
        // request.
        request.setAttribute("header", getPageHeader(info));

        request.setAttribute("instrText", m_isRac ? 
                                          bundle.getString("REPDOWN_INTRO_TEXT_RAC") : 
                                          bundle.getString("REPDOWN_INTRO_TEXT"));

        Help.setHelpTopic(request, "oemdba_consens_dbdown_page");
    }
     
    /**
     * Gets the class of bean that this uses
     *
     * @param       PageInfo   the structure provided by the framework
     * @return      Class        (as generic Object)
     */
    public Class getBeanClass(PageInfo info)
    {
        return TargetDownBean.class;
    }    
        
    /**
     * Gets the default bean name for this pageflow
     * @param info The PageInfo object to get the current request
     * @return    default bean name
     */
    protected String getDefaultBeanName(PageInfo info)
    {
        return "targetDownBean";
    }            
    
    /**
     * Gets the bean for this application; it is instantiated and initialized.
     * @param info  The PageInfo object to get the current request
     * @return      TargetDownBean that will handle the request, or null if it could not be created
     */    
    protected Object getBean(PageInfo info) 
    {
        // A new bean is built on every call; nothing is cached.
        HttpServletRequest request = info.getServletRequest();
        TargetDownBean bean = null;

        try
        {
            Class beanInstance = getBeanClass(info);
            bean = (TargetDownBean) beanInstance.newInstance();
            setBeanProperties(info, bean);

            ConfigManager configManager =  ConfigManager.getInstance(info.getServletContext());
            
            // EMD_URL from the configuration wins; otherwise the agent is located from the target
            // and type parameters.
            String emdURL = configManager.getProperty("EMD_URL");
            if (emdURL == null)
            {
                 emdURL = EMDLocator.locateEMD(info.getServletContext(), request, request.getParameter("target"),
                                                request.getParameter("type"));
            }

            bean.initialize(emdURL);           
        }
        catch (Exception e)
        {
            // On any failure, the result is null if creation failed, or a bean that may not be
            // initialized. This logs to the "em.db.perf.sitemap" category, not m_logger.
            s_log.error (e, e);
        }
        return bean;
    }
    
    /**
     * Every event shows the default page.
     */    
    protected String onEvent(String event, PageInfo pinfo) 
        throws ServletException, IOException
    {
        return this.getDefaultPage(pinfo);
    }    
    
    /**
     * Format the query string part that supplies the target attributes
     */    
    private static String getTargetInfoForLink(String targetName, String targetType)
    {
        // Example: ("db1", "rac_database") gives "&target=db1&type=rac_database", with no encoding
        // of the values.
        return "&target=" + targetName + "&type=" + targetType;
    }
 
    /**
     * This is overridden so that this controller does not validate
     * whether this pagecode is the one it should take over for
     */  
    protected boolean validateFileNameState(String pieceName, PageInfo info)
    {
        return true;
    }
    
    /**
     * This is overridden so that we do not force users to log in.
     */  
    protected PageForward redirectIfNotLoggedIn(PageInfo info)
        throws ServletException, IOException
    {
        // Returning null means no forward, so the page is shown without a login.
        return null;
    }
    
    
    /**
     * Example: context path "/em" and imgSrc "images/a.gif" give "/em/images/a.gif"; an imgSrc
     * starting with "/" yields a double slash.
     */
    protected String getImagePath(PageInfo info, String imgSrc)
    {
        HttpServletRequest request = info.getServletRequest();
        String imageDest = new StringBuffer(request.getContextPath()).append("/").append(imgSrc).toString();
        return imageDest; 
    }   
    
    
    /**
     * True only when the request parameter and the configuration property both say true.
     */
    public static boolean isRepDownLinksFeature(PageInfo info)
    {
        return (isRepDownParameter(info) && isRepDownProperty(info));
    }            
    
    
    public static boolean isRepDownParameter(PageInfo info)
    {
        return isRepDownParameter(info.getServletRequest());
    }            
    
    
    public static boolean isRepDownParameter(HttpServletRequest request)
    {
        String is_rep_down = request.getParameter(IS_REP_DOWN);        
        // Case-sensitive, unlike the emdRepRAC check, so "TRUE" gives false.
        if (is_rep_down != null && is_rep_down.equals("true"))
        {
            return true;
        }
        return false;
    }
    
    
    public static boolean isRepDownProperty(PageInfo info)
    {
       // Defaults to true, which also applies when no ConfigManager is available.
       boolean isRepDownLinksFeature = true;
       ConfigManager configManager =  ConfigManager.getInstance(info.getServletContext());
  
       if (configManager != null)
       {
            // The NEW_REPDOWN_LINKS configuration property turns the links on and off; default is on
            isRepDownLinksFeature = configManager.getBooleanProperty(NEW_REPDOWN_LINKS, new Boolean("true"));
       }
       
       return isRepDownLinksFeature;        
   }
    
    private static Category s_log = Category.getInstance ("em.db.perf.sitemap");
}
