/*
 * Stand-in for the API-protection SDK's method-name lookup (not available here): decodes no hidden
 * string, both methods answer the name of the stand-ins' one entry point.
 */
package lookup;

public class LookupStrings {

    private static final String ENTRY_POINT = "a";

    public static String resolveName(String value, char first, char second) {
        return ENTRY_POINT;
    }

    public static String resolveKeyedName(String value, char first, char second, char third) {
        return ENTRY_POINT;
    }
}
