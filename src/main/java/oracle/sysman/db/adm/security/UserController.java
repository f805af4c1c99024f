/*
 * Handles the page of one database user, loaded by the base class as a User bean named user.
 * setBeanProperties gives the bean its name from oname. onEvent grants, revokes or reverts a role
 * or system privilege on the bean and always returns the user page. setRequestAttributes then
 * lists everything granted to the user and what may be granted. If the grantable lists cannot be
 * read, an error bean is set but the granted lists are still shown.
 */
package oracle.sysman.db.adm.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.adm.security.RoleItem;
import oracle.sysman.emo.adm.security.SysPriv;
import oracle.sysman.emo.adm.security.user.User;

/**
 * The user page: the roles and privileges granted to the user named by parameter oname, and the
 * roles and system privileges the session may grant. Events "grant" and "revoke" add or remove the
 * role or system privilege given as parameter role or sysPriv; "revert" drops those edits.
 */
public class UserController extends BaseController
{
  protected String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/security/user";
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return User.class;
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "user";
  }

  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject bean)
  {
    super.setBeanProperties(pageInfo, bean);
    ((User) bean).setObjectName(pageInfo.getServletRequest().getParameter("oname"));
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    User user = (User) getBean(pageInfo);
    String roleName = request.getParameter("role");
    String privName = request.getParameter("sysPriv");
    // A RoleItem and a SysPriv are built on every event, even when their parameter is null. Only
    // the one whose parameter is present is used.
    RoleItem role = new RoleItem();
    role.name = roleName;
    // A role granted from this page is marked as a default role.
    role.isDefault = true;
    SysPriv priv = new SysPriv();
    priv.name = privName;
    // The role is checked first, so a grant or revoke request carrying both role and sysPriv acts
    // only on the role.
    if (event.equals("grant") && roleName != null)
      user.grantRoleItem(role);
    else if (event.equals("grant") && privName != null)
      user.grantSysPriv(priv);
    else if (event.equals("revoke") && roleName != null)
      user.revokeRoleItem(role);
    else if (event.equals("revoke") && privName != null)
      user.revokeSysPriv(priv);
    else if (event.equals("revert"))
      user.revert();
    return getDefaultPage(pageInfo);
  }

  /**
   * Shows the user's grants after every event, doLoad (a new bean, read by initializeAll)
   * included.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    User user = (User) getBean(pageInfo);
    // The granted lists are read before the try, so an AdminObjectException from them is not
    // caught here.
    request.setAttribute("roles", user.getAllGrantedRoles());
    request.setAttribute("sysPrivs", user.getAllGrantedSysPrivs());
    request.setAttribute("objPrivs", user.getAllGrantedObjPrivs());
    request.setAttribute("columnPrivs", user.getAllGrantedColumnPrivs());
    request.setAttribute("consumerGroupPrivs", user.getAllGrantedConsumerGroupPrivs());
    try
    {
      // If the grantable roles fail, the grantable system privileges are not read either, and the
      // error bean reports the failure.
      request.setAttribute("grantableRoles", user.getAllGrantableRoles());
      request.setAttribute("grantableSysPrivs", user.getAllGrantableSysPrivs());
    }
    catch (AdminObjectException e)
    {
      setErrorBean(request, new ErrorBean(request.getLocale(), e));
    }
  }
}
