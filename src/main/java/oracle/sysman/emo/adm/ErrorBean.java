/*
 * Holds one message for a page's message box: the text, an optional detail and a type. Built from
 * an exception, it uses the exception's message. When the exception has none, it falls back to a
 * bundle text and puts the exception's string into the detail.
 */
package oracle.sysman.emo.adm;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;

/**
 * A message a page shows in its message box: the text, its detail and its type ("error",
 * "warning", "info").
 */
public class ErrorBean
{
    private String m_message;
    private String m_details;
    /**
     * Every message starts as an error; setMessageType changes it to warning or info.
     */
    private String m_messageType = "error";

    public ErrorBean(String message, String details)
    {
        m_message = message;
        m_details = details;
    }

    /**
     * An error from an exception; an exception without a message gets the bundle's text for an
     * unexpected exception.
     */
    public ErrorBean(Locale locale, Exception e)
    {
        // When the exception has a message, the detail stays null.
        m_message = e.getMessage();
        if (m_message == null)
        {
            // With no locale given, the JVM default locale picks the bundle.
            ResourceBundle rcb = ResourceBundle.getBundle(DBMsg.class.getName(), locale == null ? Locale.getDefault() : locale);
            // The bundle text is passed through MessageFormat with no arguments, so quotes in it
            // follow MessageFormat rules.
            m_message = MessageFormat.format(rcb.getString("0001"), new Object[0]);
            // The detail keeps the exception's class, because the message shown is only a general
            // text.
            m_details = e.toString();
        }
    }

    public String getMessage()
    {
        return m_message;
    }

    public String getDetails()
    {
        return m_details;
    }

    public String getMessageType()
    {
        return m_messageType;
    }

    public void setMessageType(String messageType)
    {
        m_messageType = messageType;
    }

    public String toString()
    {
        // For example, type "error", message "m" and no detail give "error: m". With detail "d"
        // they give "error: m (d)".
        return m_messageType + ": " + m_message + (m_details == null ? "" : " (" + m_details + ")");
    }
}
