package oracle.sysman.emSDK.emd.dtd;

/**
 * Stand-in for the agent protocol's metric description: the column data types it knows.
 */
public class Metric
{
    /** TYPES[0] is a number column, TYPES[1] a string column. */
    public static final String[] TYPES = {"NUMBER", "STRING"};
}
