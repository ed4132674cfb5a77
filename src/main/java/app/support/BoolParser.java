/*
 * Turns the strings "1" and "0" into booleans and rejects any other text, including "true".
 */
package app.support;

public class BoolParser {

    public static boolean parseBool(String intAsString) {
        if(intAsString.equals("1")){
            return true;
        }
        else if(intAsString.equals("0")){
            return false;
        }
        // Reached for every other string; a null argument fails earlier with a
        // NullPointerException from equals.
        throw new IllegalArgumentException(intAsString + " is not a bool. Only 1 and 0 are.");
    }
}
