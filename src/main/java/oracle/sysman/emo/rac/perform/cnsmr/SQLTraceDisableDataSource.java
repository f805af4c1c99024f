package oracle.sysman.emo.rac.perform.cnsmr;

/**
 * The data source of the page that disables SQL tracing of consumers. The consumer details pages
 * of a single instance have none (ConsumerDetailsController.getSQLTraceDisableDataSource).
 */
public class SQLTraceDisableDataSource
{
}
