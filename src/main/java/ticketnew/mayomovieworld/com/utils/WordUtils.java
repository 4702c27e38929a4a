package ticketnew.mayomovieworld.com.utils;

public class WordUtils {

    /**
     * Upper-cases the first letter of each word; null delimiters mean white space.
     */
    public static String capitalize(String str, char[] delimiters) {
        // A null string comes back null, and an empty one stays empty.
        return org.apache.commons.text.WordUtils.capitalize(str, delimiters);
    }
}
