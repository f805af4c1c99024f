/*
 * Checks that a page path the console does not know answers 404 with a plain text body naming the
 * path without its /console prefix.
 */
package oracle.sysman.emSDK.svlt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConsoleServletTest
{
    @Test
    public void unknownPagePathIsNotFound() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        assertEquals("no page /database/noSuchPage", browser.get("/console/database/noSuchPage?event=doLoad"));
        assertEquals(404, browser.status());
    }
}
