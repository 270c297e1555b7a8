/*
 * Stand-in for the API-protection SDK's hidden-string decoder (not available here): decodes nothing,
 * each method hands back its string unchanged.
 */
package codec;

public class StringDecoder {

    /** Found by reflection under the name that LookupStrings answers. */
    public static String a(String value, char first, char second) {
        return value;
    }

    public static String a(String value, char first, char second, char third) {
        return value;
    }
}
