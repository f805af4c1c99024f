/*
 * Wraps a QueueDataSource and keeps only the reference it is given.
 */
package oracle.sysman.emo.adm.schema;

/**
 * The queue list of a page, over the queues of a QueueDataSource.
 */
public class QueueUIDataSource
{
  private QueueDataSource m_dataSource;

  public QueueUIDataSource(QueueDataSource dataSource)
  {
    m_dataSource = dataSource;
  }
}
