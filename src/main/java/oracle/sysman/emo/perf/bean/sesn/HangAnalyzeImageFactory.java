/*
 * Builds the images of the hang analysis page on request. It finds the cached HangAnalyze bean
 * under a key made from the target and type parameters, asks the bean for the BufferedImage named
 * by graphid, and encodes that image as GIF in memory. The servlet response is used only to answer
 * 404 when there is nothing to draw.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import oracle.charts.codec.GIFEncoder;
import oracle.sysman.db.adm.inst.HangAnalysisController;
import oracle.sysman.emSDK.img.DynamicImage;
import oracle.sysman.emSDK.img.DynamicImageContext;
import oracle.sysman.emSDK.img.ImageFactory;

import org.apache.log4j.Category;

/**
 * Serves the images of the hang analysis page as GIF: the blocking graph (graphid 1) and its
 * navigation box (graphid 2) that the session's hang analysis bean of the target and type last drew.
 */
public class HangAnalyzeImageFactory implements ImageFactory
{
    private static Category s_log = Category.getInstance("em.db.perf.hangs");

    public String getName()
    {
        return "HangAnalyzeGraph";
    }

    public DynamicImage getImage(DynamicImageContext ctx, Properties params)
    {
        // The key is the bean name, then '@', the target, '&' and the type; a missing parameter
        // enters the key as the text null.
        HangAnalyze bean = (HangAnalyze) HangAnalysisController.getHangAnalyzeCachedObject(ctx.getServletContext(),
            ctx.getHttpServletRequest(), HangAnalysisController.HANGANALYZEBEAN_NAME + '@' + params.getProperty("target")
            + '&' + params.getProperty("type"));
        BufferedImage image = null;
        if (bean != null && params.getProperty("graphid") != null)
            image = bean.getBufferedImage(params.getProperty("graphid"));
        try
        {
            // A missing bean, a missing graphid and a graphid the bean has no image for all end
            // here alike.
            if (image == null)
            {
                ctx.getHttpServletResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "no hang analysis graph");
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new GIFEncoder(out).encode(image);
            return new DynamicImage(out.toByteArray(), "image/gif");
        }
        catch (IOException e)
        {
            // An IOException from sendError or from the GIF encoder is logged, and null is
            // returned.
            s_log.error(e, e);
            return null;
        }
    }
}
