/*
 * Builds the URLs of the ASM pages linked from the database pages. Each one points to a page below
 * /console/database/osm, with a doLoad event, the ASM target's name and the fixed type
 * osm_instance.
 */
package oracle.sysman.db.adm.osm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;

/**
 * The URLs of the automatic storage management (ASM) pages that the database pages link to.
 */
public class OsmLinkFactory
{
    /**
     * The target type sent with every link.
     */
    private static final String OSM_TYPE = "osm_instance";

    private static String getURL(HttpServletRequest request, String page, String osmTargetName)
    {
        // A LinkedHashMap keeps the parameters in the order they are put, so the query always
        // reads event, target, then type.
        Map params = new LinkedHashMap();
        params.put("event", "doLoad");
        params.put("target", osmTargetName);
        params.put("type", OSM_TYPE);
        return ParamUtil.appendParams(request.getContextPath() + "/console/database/osm/" + page, params);
    }

    /** The home (health) page of the ASM instance. */
    public static String getOsmSitemapLink(HttpServletRequest request, String osmTargetName)
    {
        return getURL(request, "osmHealth", osmTargetName);
    }

    /** The disk groups page of the ASM instance. */
    public static String getOsmAdminLink(HttpServletRequest request, String osmTargetName)
    {
        return getURL(request, "diskGroup", osmTargetName);
    }
}
