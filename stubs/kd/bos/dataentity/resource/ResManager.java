// Stand-in for the platform's ResManager: the text, formatted with its arguments.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        // resourceId and project are ignored here; the platform uses them to pick the text in the
        // user's language.
        return String.format(text, args);
    }
}
