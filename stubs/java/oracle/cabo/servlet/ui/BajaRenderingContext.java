package oracle.cabo.servlet.ui;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.ui.RenderingContext;

/**
 * Stand-in for the UI framework's rendering context of a page: data providers reach the page
 * request's context and the page being rendered through it.
 */
public class BajaRenderingContext implements RenderingContext
{
  private final BajaContext m_context;
  private final Page m_page;

  public BajaRenderingContext(BajaContext context, Page page)
  {
    m_context = context;
    m_page = page;
  }

  public static BajaContext getBajaContext(RenderingContext context)
  {
    return ((BajaRenderingContext) context).m_context;
  }

  public static Page getPage(RenderingContext context)
  {
    return ((BajaRenderingContext) context).m_page;
  }
}
