package oracle.sysman.eml.ecm.ui;

/**
 * Stand-in for the configuration management pages' constants: the event that loads a page.
 */
public interface EcmUIConstants
{
    String DOLOAD_EVENT = "doLoad";
}
