package standin;

/**
 * The one site stand-in that all tests of a run share, as it holds port 443.
 */
public final class TestSite {
    private static Site site;

    /**
     * Synchronized so that parallel tests start the site only once.
     */
    private TestSite() {
    }

    public static synchronized Site get() throws Exception {
        if (site == null) {
            site = Site.start();
        }
        return site;
    }
}
