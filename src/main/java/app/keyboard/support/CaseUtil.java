/*
 * Copies uppercase positions from the typed word onto a suggestion, over the shorter of the two
 * lengths only, and never lowercases anything: matchCase("Hel", "hello") gives "Hello", and
 * matchCase("HE", "he's") gives "HE's".
 */
package app.keyboard.support;

public class CaseUtil {
    public static String matchCase(String currentWord, String predictedWord) {
        StringBuilder newWord = new StringBuilder(predictedWord);
        for (int index = 0; index < predictedWord.length() && index < currentWord.length(); index++) {
            if (Character.isUpperCase(currentWord.charAt(index))) {
                char newCharacter = Character.toUpperCase(newWord.charAt(index));
                newWord.setCharAt(index, newCharacter);
            }
        }
        return newWord.toString();
    }
}
