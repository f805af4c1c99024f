/*
 * A plain holder with one public field that the tag sets and reads directly.
 */
package oracle.sysman.db.tag;

/**
 * The attributes of a line graph tag of a page: the session keys of its chart data sources,
 * comma separated.
 */
public class LineGraphBean
{
    public String dataSrcKey;
}
