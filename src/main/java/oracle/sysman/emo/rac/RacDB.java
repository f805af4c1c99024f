package oracle.sysman.emo.rac;

import java.util.Vector;

import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * A monitoring bean of a cluster database.
 */
public abstract class RacDB extends DBMonitoringObject
{
    /** The cluster's instances: each an Object[] of the instance target name and instance name. */
    public Vector m_comps = new Vector();
}
