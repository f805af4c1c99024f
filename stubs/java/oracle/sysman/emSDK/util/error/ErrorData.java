package oracle.sysman.emSDK.util.error;

/**
 * Stand-in for the console framework's description of one input error of a page: the field's
 * label and the message for the page's error box, the anchor and name of the field, and the
 * inline message shown at the field under the data keys it names.
 */
public class ErrorData
{
  final boolean m_warning;
  final String m_fieldLabel;
  final String m_message;
  final String m_anchor;
  final String m_fieldName;
  final String m_inlineMessageKey;
  final String m_inlineMessage;
  final String m_messageTypeKey;

  public ErrorData(boolean warning, String fieldLabel, String message, String anchor,
                   String fieldName, String inlineMessageKey, String inlineMessage,
                   String messageTypeKey)
  {
    m_warning = warning;
    m_fieldLabel = fieldLabel;
    m_message = message;
    m_anchor = anchor;
    m_fieldName = fieldName;
    m_inlineMessageKey = inlineMessageKey;
    m_inlineMessage = inlineMessage;
    m_messageTypeKey = messageTypeKey;
  }

  public String toString()
  {
    return m_fieldLabel + ": " + m_message + " (#" + m_anchor + ")";
  }
}
