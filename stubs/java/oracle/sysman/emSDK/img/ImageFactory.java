package oracle.sysman.emSDK.img;

import java.util.Properties;

/**
 * Stand-in for the console's image factory interface: a named producer of images that
 * ImageServlet calls for a request of /image/&lt;name&gt;.
 */
public interface ImageFactory
{
    /** The name under which the factory is registered and requested. */
    String getName();

    /**
     * Returns the image for the request's parameters, or null when the factory wrote the image
     * to the response itself.
     */
    DynamicImage getImage(DynamicImageContext ctx, Properties params);
}
