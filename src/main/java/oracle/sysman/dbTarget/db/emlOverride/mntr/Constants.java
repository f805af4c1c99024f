package oracle.sysman.dbTarget.db.emlOverride.mntr;

/**
 * Constants shared by the monitoring pages.
 */
public interface Constants
{
}
