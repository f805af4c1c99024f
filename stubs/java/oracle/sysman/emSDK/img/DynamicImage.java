package oracle.sysman.emSDK.img;

/**
 * Stand-in for the console's generated image: encoded image bytes and their content type, which
 * ImageServlet writes to the response when a factory returns it.
 */
public class DynamicImage
{
    private final byte[] m_data;
    private final String m_contentType;

    public DynamicImage(byte[] data, String contentType)
    {
        m_data = data;
        m_contentType = contentType;
    }

    public byte[] getData()
    {
        return m_data;
    }

    public String getContentType()
    {
        return m_contentType;
    }
}
