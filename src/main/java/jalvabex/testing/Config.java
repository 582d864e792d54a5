package jalvabex.testing;

public interface Config
{

    final static String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    /**
     * Shared key name; every reader and writer must use this same string.
     */
    final static String MESSAGE_KEY = "message";

}
