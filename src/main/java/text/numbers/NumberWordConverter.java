/*
 * Rewrites number words in a space-separated sentence as digits. Four tables, filled by the
 * constructor, map digit words, tens and scale words, and fraction divisor words to values, and
 * map inflected spellings to plain words. convertNumbers scans the tokens, groups each run of
 * adjacent number words into a phrase, and keeps both the original wording and a base-form copy.
 * replaceNumbers then runs convertPhrase on each base-form copy, where computeValue folds the
 * collected values into a long, and puts the result in place of the original wording. The tables
 * are only read after construction, and all work runs inside the public convertNumbers call.
 */
package text.numbers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberWordConverter {
    /**
     * Digit words mapped to 0 through 9; computeValue treats a leading value below 10 as a
     * multiplier of the value after it.
     */
    private HashMap<String, Integer> digitWords = new HashMap<String, Integer>();
    /**
     * Tens words and scale words mapped to 10 through 90, 100, 1000, one million and one billion;
     * every value fits in an int, and computeValue widens products to long.
     */
    private HashMap<String, Integer> magnitudeWords = new HashMap<String, Integer>();
    /**
     * Each divisor can be reached by two spellings; these words only take effect after the decimal
     * word.
     */
    private HashMap<String, Integer> fractionDivisors = new HashMap<String, Integer>();
    /**
     * Maps two inflected spellings of each digit, tens, hundred or thousand word to the plain word
     * that digitWords or magnitudeWords recognizes; convertNumbers puts the plain word into the
     * phrase it converts.
     */
    private HashMap<String, String> baseForms = new HashMap<String, String>();

    /**
     * Fills the four tables, which no other method writes to.
     */
    public NumberWordConverter() {
        {
            // digit words
            digitWords.put("\u0646\u06c6\u0644", 0);
            digitWords.put("\u0628\u0649\u0631", 1);
            digitWords.put("\u0626\u0649\u0643\u0643\u0649", 2);
            digitWords.put("\u0626\u06c8\u0686", 3);
            digitWords.put("\u062a\u06c6\u062a", 4);
            digitWords.put("\u0628\u06d5\u0634", 5);
            digitWords.put("\u0626\u0627\u0644\u062a\u06d5", 6);
            digitWords.put("\u064a\u06d5\u062a\u062a\u06d5", 7);
            digitWords.put("\u0633\u06d5\u0643\u0643\u0649\u0632", 8);
            digitWords.put("\u062a\u0648\u0642\u0642\u06c7\u0632", 9);
        }
        {
            // magnitude words
            magnitudeWords.put("\u0626\u0648\u0646", 10);
            magnitudeWords.put("\u064a\u0649\u06af\u0649\u0631\u0645\u06d5", 20);
            magnitudeWords.put("\u0626\u0648\u062a\u062a\u06c7\u0632", 30);
            magnitudeWords.put("\u0642\u0649\u0631\u0649\u0642", 40);
            magnitudeWords.put("\u0626\u06d5\u0644\u0644\u0649\u0643", 50);
            magnitudeWords.put("\u0626\u0627\u062a\u0645\u0649\u0634", 60);
            magnitudeWords.put("\u064a\u06d5\u062a\u0645\u0649\u0634", 70);
            magnitudeWords.put("\u0633\u06d5\u0643\u0633\u06d5\u0646", 80);
            magnitudeWords.put("\u062a\u0648\u0642\u0633\u0627\u0646", 90);
            magnitudeWords.put("\u064a\u06c8\u0632", 100);
            magnitudeWords.put("\u0645\u0649\u06ad", 1000);
            magnitudeWords.put("\u0645\u0649\u0644\u064a\u0648\u0646", 1000000);
            magnitudeWords.put("\u0645\u0649\u0644\u0649\u064a\u0627\u0631\u062a", 1000000000);
        }

        {
            // fraction divisors
            fractionDivisors.put("\u0626\u0648\u0646\u062f\u0649\u0646", 10);
            fractionDivisors.put("\u0626\u0648\u0646\u062f\u06d5\u0646", 10);
            fractionDivisors.put("\u064a\u06c8\u0632\u062f\u0649\u0646", 100);
            fractionDivisors.put("\u064a\u06c8\u0632\u062f\u06d5\u0646", 100);
            fractionDivisors.put("\u0645\u0649\u06ad\u062f\u0649\u0646", 1000);
            fractionDivisors.put("\u0645\u0649\u06ad\u062f\u06d5\u0646", 1000);
            fractionDivisors.put("\u0645\u0649\u0644\u064a\u0648\u0646\u062f\u0649\u0646", 1000000);
            fractionDivisors.put("\u0645\u0649\u0644\u064a\u0648\u0646\u062f\u06d5\u0646", 1000000);
        }

        {
            // base forms
            baseForms.put("\u0628\u0649\u0631\u0649\u0646\u062c\u0649", "\u0628\u0649\u0631");
            baseForms.put("\u0628\u0649\u0631\u0649\u0646\u0686\u0649", "\u0628\u0649\u0631");

            baseForms.put("\u0626\u0649\u0643\u0643\u0649\u0646\u062c\u0649", "\u0626\u0649\u0643\u0643\u0649");
            baseForms.put("\u0626\u0649\u0643\u0643\u0649\u0646\u0686\u0649", "\u0626\u0649\u0643\u0643\u0649");

            baseForms.put("\u0626\u06c8\u0686\u0649\u0646\u062c\u0649", "\u0626\u06c8\u0686");
            baseForms.put("\u0626\u06c8\u0686\u0649\u0646\u0686\u0649", "\u0626\u06c8\u0686");

            baseForms.put("\u062a\u06c6\u062a\u0649\u0646\u062c\u0649", "\u062a\u06c6\u062a");
            baseForms.put("\u062a\u06c6\u062a\u0649\u0646\u0686\u0649", "\u062a\u06c6\u062a");

            baseForms.put("\u0628\u06d5\u0634\u0649\u0646\u062c\u0649", "\u0628\u06d5\u0634");
            baseForms.put("\u0628\u06d5\u0634\u0649\u0646\u0686\u0649", "\u0628\u06d5\u0634");

            baseForms.put("\u0626\u0627\u0644\u062a\u0649\u0646\u062c\u0649", "\u0626\u0627\u0644\u062a\u06d5");
            baseForms.put("\u0626\u0627\u0644\u062a\u0649\u0646\u0686\u0649", "\u0626\u0627\u0644\u062a\u06d5");

            baseForms.put("\u064a\u06d5\u062a\u062a\u0649\u0646\u062c\u0649", "\u064a\u06d5\u062a\u062a\u06d5");
            baseForms.put("\u064a\u06d5\u062a\u062a\u0649\u0646\u0686\u0649", "\u064a\u06d5\u062a\u062a\u06d5");

            baseForms.put("\u0633\u06d5\u0643\u0643\u0649\u0632\u0649\u0646\u062c\u0649", "\u0633\u06d5\u0643\u0643\u0649\u0632");
            baseForms.put("\u0633\u06d5\u0643\u0643\u0649\u0632\u0649\u0646\u0686\u0649", "\u0633\u06d5\u0643\u0643\u0649\u0632");

            baseForms.put("\u062a\u0648\u0642\u0642\u06c7\u0632\u0649\u0646\u062c\u0649", "\u062a\u0648\u0642\u0642\u06c7\u0632");
            baseForms.put("\u062a\u0648\u0642\u0642\u06c7\u0632\u0649\u0646\u0686\u0649", "\u062a\u0648\u0642\u0642\u06c7\u0632");

            baseForms.put("\u0626\u0648\u0646\u0649\u0646\u062c\u0649", "\u0626\u0648\u0646");
            baseForms.put("\u0626\u0648\u0646\u0649\u0646\u0686\u0649", "\u0626\u0648\u0646");

            baseForms.put("\u064a\u0649\u06af\u0649\u0631\u0645\u0649\u0646\u062c\u0649", "\u064a\u0649\u06af\u0649\u0631\u0645\u06d5");
            baseForms.put("\u064a\u0649\u06af\u0649\u0631\u0645\u0649\u0646\u0686\u0649", "\u064a\u0649\u06af\u0649\u0631\u0645\u06d5");

            baseForms.put("\u0626\u0648\u062a\u062a\u06c7\u0632\u0649\u0646\u062c\u0649", "\u0626\u0648\u062a\u062a\u06c7\u0632");
            baseForms.put("\u0626\u0648\u062a\u062a\u06c7\u0632\u0649\u0646\u0686\u0649", "\u0626\u0648\u062a\u062a\u06c7\u0632");

            baseForms.put("\u0642\u0649\u0631\u0649\u0642\u0649\u0646\u062c\u0649", "\u0642\u0649\u0631\u0649\u0642");
            baseForms.put("\u0642\u0649\u0631\u0649\u0642\u0649\u0646\u0686\u0649", "\u0642\u0649\u0631\u0649\u0642");

            baseForms.put("\u0626\u06d5\u0644\u0644\u0649\u0643\u0649\u0646\u062c\u0649", "\u0626\u06d5\u0644\u0644\u0649\u0643");
            baseForms.put("\u0626\u06d5\u0644\u0644\u0649\u0643\u0649\u0646\u0686\u0649", "\u0626\u06d5\u0644\u0644\u0649\u0643");

            baseForms.put("\u0626\u0627\u062a\u0645\u0649\u0634\u0649\u0646\u062c\u0649", "\u0626\u0627\u062a\u0645\u0649\u0634");
            baseForms.put("\u0626\u0627\u062a\u0645\u0649\u0634\u0649\u0646\u0686\u0649", "\u0626\u0627\u062a\u0645\u0649\u0634");

            baseForms.put("\u064a\u06d5\u062a\u0645\u0649\u0634\u0649\u0646\u062c\u0649", "\u064a\u06d5\u062a\u0645\u0649\u0634");
            baseForms.put("\u064a\u06d5\u062a\u0645\u0649\u0634\u0649\u0646\u0686\u0649", "\u064a\u06d5\u062a\u0645\u0649\u0634");

            baseForms.put("\u0633\u06d5\u0643\u0633\u0649\u0646\u0649\u0646\u062c\u0649", "\u0633\u06d5\u0643\u0633\u06d5\u0646");
            baseForms.put("\u0633\u06d5\u0643\u0633\u0649\u0646\u0649\u0646\u0686\u0649", "\u0633\u06d5\u0643\u0633\u06d5\u0646");

            baseForms.put("\u062a\u0648\u0642\u0633\u0649\u0646\u0649\u0646\u062c\u0649", "\u062a\u0648\u0642\u0633\u0627\u0646");
            baseForms.put("\u062a\u0648\u0642\u0633\u0649\u0646\u0649\u0646\u0686\u0649", "\u062a\u0648\u0642\u0633\u0627\u0646");

            baseForms.put("\u064a\u06c8\u0632\u0649\u0646\u062c\u0649", "\u064a\u06c8\u0632");
            baseForms.put("\u064a\u06c8\u0632\u0649\u0646\u0686\u0649", "\u064a\u06c8\u0632");

            baseForms.put("\u0645\u0649\u06ad\u0649\u0646\u062c\u0649", "\u0645\u0649\u06ad");
            baseForms.put("\u0645\u0649\u06ad\u0649\u0646\u0686\u0649", "\u0645\u0649\u06ad");

        }
    }

    /**
     * Only tens and scale words are in the pattern, so a sentence with digit words alone comes
     * back from convertNumbers unchanged; find() also matches inside longer tokens, so any token
     * containing one of these words passes.
     */
    private boolean containsNumberWord(String phrase) {
        Pattern p = Pattern.compile("(\u062a\u0648\u0642\u0633\u0627\u0646|\u0633\u06d5\u0643\u0633\u06d5\u0646|\u064a\u06d5\u062a\u0645\u0649\u0634|\u0626\u0627\u062a\u0645\u0649\u0634|\u0626\u06d5\u0644\u0644\u0649\u0643|\u0642\u0649\u0631\u0649\u0642|\u0626\u0648\u062a\u062a\u06c7\u0632|\u064a\u0649\u06af\u0649\u0631\u0645\u06d5|\u0626\u0648\u0646|\u0645\u0649\u0644\u0649\u064a\u0627\u0631\u062a|\u0645\u0649\u0644\u064a\u0648\u0646|\u0645\u0649\u06ad|\u064a\u06c8\u0632)+");
        Matcher m = p.matcher(phrase);
        return m.find();
    }

    /**
     * Words before the decimal word go to the whole list and words after it go to the fractional
     * list, while words in none of the tables are skipped. With no decimal word only the whole
     * value is returned. With a decimal word but no divisor, the two parts are joined as text, so
     * 3, the decimal word, 25 gives "3.25". With a divisor, the fraction is divided, so 3, the
     * decimal word, 5, the divisor word for 10 gives 3 + 5/10.0 = 3.5.
     */
    private String convertPhrase(String phrase) {
        List<Integer> wholeNumberComponent = new ArrayList<Integer>();
        List<Integer> fractionalComponent = new ArrayList<Integer>();
        // Becomes 1 once the decimal word is seen and never goes back, so every later number word
        // counts toward the fraction.
        int numberType = 0;// 0 unset
        // A float so that frac / divisor is a floating division; it stays 0 unless a divisor word
        // follows the decimal word, and the last such word wins.
        float divisor = 0;
        String[] words = phrase.split(" ");
        for (String w : words) {
            if (digitWords.containsKey(w)) {
                if (numberType != 0) {
                    fractionalComponent.add(digitWords.get(w));
                } else {
                    wholeNumberComponent.add(digitWords.get(w));
                }

            } else if (magnitudeWords.containsKey(w)) {
                if (numberType != 0) {
                    fractionalComponent.add(magnitudeWords.get(w));
                } else {
                    wholeNumberComponent.add(magnitudeWords.get(w));
                }
            } else if (w.equals("\u067e\u06c8\u062a\u06c8\u0646")) {
                long wholeNumberValue = computeValue(wholeNumberComponent);
                // Prints the phrase and the whole part found so far to standard output; the whole
                // value is computed again after the loop.
                System.out.println(phrase + "\t" + wholeNumberValue);
                numberType = 1;
            } else if (fractionDivisors.containsKey(w)) {
                if (numberType != 0) {
                    divisor = fractionDivisors.get(w);
                }

            }
        }
        long whole = computeValue(wholeNumberComponent);
        if (numberType != 0) {
            long frac = computeValue(fractionalComponent);

            if (divisor == 0) {
                return whole + "." + frac;
            }
            // long plus float yields a float, so the text comes from Float.toString, for example
            // 3.5.
            return "" + (whole + frac / divisor);
        }
        return "" + whole;
    }

    /**
     * Replaces each phrase's original wording with its converted number, in list order. The caller
     * sorts longest keys first, so a shorter phrase contained in a longer one cannot replace part
     * of it first. Any exception ends the loop and is printed, and the text with the replacements
     * made so far is returned.
     */
    private String replaceNumbers(List<Entry<String, String>> phrases, String parsingString) {
        try {
            for (Entry<String, String> e : phrases) {
                String num = convertPhrase(e.getValue());
                // Logs each key and its converted number to standard output.
                System.out.println("key:" + e.getKey() + "\tnum:" + num);

                // The key is trimmed of its trailing space and quoted so it matches literally. The
                // lookarounds require whitespace or a string end on both sides, so only whole
                // tokens match, and every occurrence is replaced. The number is padded with
                // spaces, which collapseSpaces later reduces.
                parsingString = parsingString.replaceAll("(?<!\\S)" + Pattern.quote(e.getKey().trim()) + "(?!\\S)", " " + num + " ");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parsingString;
    }

    /**
     * Turns every whitespace run, tabs and line breaks included, into one space, so the padding
     * placed around each number leaves single gaps.
     */
    private String collapseSpaces(String in) {
        return in.replaceAll("\\s+", " ");
    }

    /**
     * Returns null for words not in baseForms; convertNumbers calls it only after containsKey
     * succeeds.
     */
    private String toBaseForm(String word) {
        return baseForms.get(word);
    }

    // Combines the values up to the last occurrence of the largest value,
    // then evaluates the remainder recursively and adds it.
    private long computeValue(List<Integer> numbers) {
        long val = 0;
        if (numbers.size() <= 0)
            return val;
        // Because the search starts below every table value and compares with >=, it picks the
        // last index of the largest value. So [10,10] is taken whole and gives 20. [3,100,20,5]
        // splits into [3,100] = 300, then [20] = 20 and [5] = 5, for 325.
        int maxVal = -1;
        int maxIndex = -1;
        for (int i = 0; i < numbers.size(); i++) {
            if (numbers.get(i) >= maxVal) {
                maxVal = numbers.get(i);
                maxIndex = i;
            }
        }
        List<Integer> sub = numbers.subList(0, maxIndex + 1);
        if (sub.size() != 0) {
            long tempVal;
            if (sub.size() == 1) {
                tempVal = sub.get(0);
            } else if (sub.size() == 2) {
                // A leading digit multiplies the scale (3,100 gives 300), as does any value before
                // a scale of 100 or more (20,1000 gives 20000); otherwise the values are added.
                if (sub.get(0) < 10 || sub.get(1) >= 100) {
                    // The cast to long keeps products such as 5 times one billion from overflowing
                    // int.
                    tempVal = (long) sub.get(0) * sub.get(1);
                } else {
                    tempVal = sub.get(0) + sub.get(1);
                }
            } else {
                // With three or more items, the first two are added if the first is 10 or more,
                // else multiplied. The middle items are added, and a final value of 10
                // or more multiplies the total. For example, [2,100,3,1000] gives 2*100 + 3 = 203,
                // then times 1000, which is 203000.
                tempVal = (sub.get(0) > 9) ? sub.get(0) + sub.get(1)
                        : (long) sub.get(0) * sub.get(1);
                for (int i = 2; i < sub.size() - 1; i++) {
                    tempVal += sub.get(i);
                }
                if (sub.get(sub.size() - 1) >= 10) {
                    tempVal *= sub.get(sub.size() - 1);
                } else {
                    tempVal += sub.get(sub.size() - 1);
                }
            }

            val += tempVal;
        }
        // The remainder after the largest value is evaluated independently and added.
        return val + computeValue(numbers.subList(maxIndex + 1, numbers.size()));
    }

    /**
     * Finds runs of adjacent number tokens, records each run under its original wording with a
     * base-form copy for conversion, and replaces the runs longest first. Text without a tens or
     * scale word comes back unchanged. An exception while sorting or replacing is printed, and the
     * text is returned without the remaining changes.
     */
    public String convertNumbers(String parsingString) {
        if (!containsNumberWord(parsingString))
            return parsingString;
        // Splitting on a single space means a token with punctuation attached, or an empty token
        // from doubled spaces, matches no table word and ends the current run.
        String[] parts = parsingString.split(" ");
        // Index of the last token added to a run; starting at -1 lets token 0 extend the empty
        // starting run.
        int lastSeenIndex = -1;
        // Keyed by the original wording, so a phrase that occurs several times is stored once, and
        // its single replaceAll call covers every occurrence.
        HashMap<String, String> phrases = new HashMap<String, String>();
        String current = "";
        String key = "";
        Boolean convertToFraction = false;

        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("\u067e\u06c8\u062a\u06c8\u0646") && !current.isEmpty()) {
                // the decimal word itself is kept in the phrase
                convertToFraction = true;
            } else if (baseForms.containsKey(parts[i])) {
                // ++lastSeenIndex equals i only when the previous token joined the run; otherwise
                // the finished run is stored and a new run starts here. The key keeps the
                // inflected spelling while current gets the plain word, so the inflected text is
                // what gets replaced.
                if (i == ++lastSeenIndex) {
                    current += toBaseForm(parts[i]) + " ";
                    key += parts[i] + " ";
                } else {
                    if (!current.isEmpty())
                        phrases.put(key, current);
                    key = parts[i] + " ";
                    current = toBaseForm(parts[i]) + " ";
                }
                lastSeenIndex = i;
                // Skips the general check below, which an inflected word does not need.
                continue;
            }
            // convertToFraction is true here only for the decimal word that set it in this same
            // pass, so that word joins the run; divisor words join too, so convertPhrase can see
            // them.
            if (magnitudeWords.containsKey(parts[i])
                    || digitWords.containsKey(parts[i]) || convertToFraction
                    || fractionDivisors.containsKey(parts[i])) {
                if (i == ++lastSeenIndex) {
                    current += parts[i] + " ";
                    key += parts[i] + " ";
                } else {
                    if (!current.isEmpty()) {
                        phrases.put(key, current);
                    }
                    current = (parts[i] + " ");
                    key = (parts[i] + " ");
                }

                lastSeenIndex = i;
            }
            // Cleared on every pass so the flag never carries over to the next token.
            convertToFraction = false;
        }
        // Stores the run that is still open when the tokens run out.
        if (!current.isEmpty())
            phrases.put(key, current);
        try {
            ArrayList<Entry<String, String>> sortedPhrases = new ArrayList<Entry<String, String>>(
                    phrases.entrySet());
            java.util.Collections.sort(sortedPhrases,
                    new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(java.util.Map.Entry<String, String> o1, java.util.Map.Entry<String, String> o2) {
                            // Longer keys sort first; key lengths are small, so subtracting them
                            // cannot overflow.
                            return o2.getKey().length() - o1.getKey().length();
                        }
                    });
            parsingString = replaceNumbers(sortedPhrases, parsingString);
            parsingString = collapseSpaces(parsingString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsingString;
    }
}
