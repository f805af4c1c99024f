package oracle.charts.codec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the charting library's GIF encoder: writes an image as GIF data to a stream,
 * through the JDK's own GIF writer (javax.imageio).
 */
public class GIFEncoder
{
    private final OutputStream m_out;

    public GIFEncoder(OutputStream out)
    {
        m_out = out;
    }

    public void encode(BufferedImage image) throws IOException
    {
        if (!ImageIO.write(image, "gif", m_out))
            throw new IOException("no GIF writer");
        m_out.flush();
    }
}
