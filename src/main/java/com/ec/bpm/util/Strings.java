package com.ec.bpm.util;

import com.ec.bpm.util.model.Pair;

import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

/**
 * Static string helpers only; the private constructor keeps the class from being instantiated.
 */
public final class Strings {

    private static final SecureRandom idSeed;

    static {
        // Seeded by the platform, so ids neither follow from the start time nor repeat across processes.
        idSeed = new SecureRandom();
    }

    /**
     * Create a unique string. Usually shorter as a UUID (at least in its toString() representation).
     *
     * @return The generated ID
     */
    public static String shortUnique() {
        // Six bytes are a multiple of three, so the Base64 result is always exactly eight
        // characters with no '=' padding; it can contain '+' and '/'.
        byte[] randomBytes = new byte[6];
        idSeed.nextBytes(randomBytes);
        return Base64.encodeBase64String(randomBytes);
    }


    public static final String Empty = "";
    public static final String NotInUse = "this-value-is-not-in-use";

    // String pattern for line breaks. Lines can be wrapped from \n as well as \r; we catch both cases
    public static final String DefaultLineSeparatorRegex = "\\r|\\n";

    private Strings() {
    }

    /**
     * Remove all line-breaks from a given String. Normally called to trim single line strings that were wrapped.
     */
    public static String combineLines(String str) {
        // Null and "" come back unchanged.
        if (isNullOrEmpty(str)) return str;
        // Each \r and \n is removed on its own and nothing is put in its place, so "a\r\nb"
        // becomes "ab".
        return str.replaceAll(DefaultLineSeparatorRegex, "");
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Well known JS/Javabean String extension method; make first character lowercase.
     */
    public static String decapitalize(String str) {
        // Introspector leaves a string alone when its first two characters are both uppercase,
        // e.g. "URL" stays "URL" while "Foo" becomes "foo".
        return Introspector.decapitalize(str);
    }

    /**
     * Make first character uppercase.
     */
    public static String capitalize(String str) {
        if (isNullOrEmpty(str)) return str;

        // Only the first character changes; "abC" becomes "AbC".
        char[] chars = str.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

    public static String nullDef(String str) {
        if (str == null) return Empty;
        return str;
    }

    public static String nullDef(String str, Object nullVal) {
        // The fallback goes through toString(Object), so a null nullVal yields null.
        if (str == null) return toString(nullVal);
        return str;
    }

    public static String emptyDef(String str, Object nullVal) {
        if (isNullOrEmpty(str)) return toString(nullVal);
        return str;
    }

    /**
     * Returns the first argument that is neither null nor empty; with no such argument the result
     * is null.
     */
    public static String emptyDef(String... strs) {
        for (String s : strs) {
            if (!isNullOrEmpty(s)) return s;
        }
        return null;
    }

    public static final String[] EmptyStringArray = new String[]{};

    /**
     * Create a string array from the given object array with the object's string values for each element; missing/null
     * values are replaced with a given replacement value. This is the string-array equivalent to
     * the object's method toString().
     */
    public static String[] toStringArray(Object[] obj, String valueWhenNull) {
        Guard.argNotNull("obj", obj);

        // Null elements become valueWhenNull, which may itself be null.
        String[] result = new String[obj.length];
        for (int i = 0; i < obj.length; i++) {
            result[i] = toString(obj[i], valueWhenNull);
        }

        return result;
    }

    /**
     * Create a string array from the given collection with the objects' string values for each element; missing/null
     * values are replaced with a given replacement value.
     */
    public static String[] toStringArray(Collection collection, String valueWhenNull) {
        Guard.argNotNull("collection", collection);

        // The array is sized from size() before iterating, so the collection must not change while
        // this runs.
        String[] result = new String[collection.size()];
        int i = 0;
        for (Object o : collection) {
            result[i++] = toString(o, valueWhenNull);
        }

        return result;
    }

    /**
     * Return string representation of the given object or a given replacement when the object is null.
     *
     * @param valueWhenNull The replacement in case the object is null.
     */
    public static String toString(Object obj, String valueWhenNull) {
        if (obj == null) {
            return valueWhenNull;
        }

        return obj.toString();
    }

    /**
     * Return string representation of the given object or null when the object is null.
     */
    public static String toString(Object obj) {
        return toString(obj, null);
    }

    /**
     * Return string representation of the given integer or a given replacement when the integer is null.
     *
     * @param valueWhenNull The replacement in case the integer is null.
     */
    public static String toString(Integer integer, String valueWhenNull) {
        return integer == null ? valueWhenNull : Integer.toString(integer);
    }

    /**
     * Return string representation of the given integer or null when the integer is null.
     */
    public static String toString(Integer integer) {
        return toString(integer, null);
    }

    /**
     * Return string representation of the given boolean or a given replacement when the boolean is null.
     *
     * @param valueWhenNull The replacement in case the boolean is null.
     */
    public static String toString(Boolean bool, String valueWhenNull) {
        return bool == null ? valueWhenNull : Boolean.toString(bool);
    }

    /**
     * Return string representation of the given boolean or null when the boolean is null.
     */
    public static String toString(Boolean bool) {
        return toString(bool, null);
    }

    /**
     * Return string representation of the given long or a given replacement when the long is null.
     *
     * @param valueWhenNull The replacement in case the long is null.
     */
    public static String toString(Long l, String valueWhenNull) {
        return l == null ? valueWhenNull : Long.toString(l);
    }

    /**
     * Return string representation of the given long or null when the long is null.
     */
    public static String toString(Long l) {
        return toString(l, null);
    }

    /**
     * Return string representation of the given object or a given replacement in case of failing object.toString();.
     *
     * @param valueWhenNull  The replacement in case the object is null.
     * @param valueWhenError The replacement in case the call to object.toString() fails.
     */
    public static String safeToString(Object obj, String valueWhenNull, String valueWhenError) {
        // Only Exceptions thrown by obj.toString() are mapped to valueWhenError; Errors still
        // propagate. A null obj gives valueWhenNull without calling toString().
        try {
            return toString(obj, valueWhenNull);
        } catch (Exception e) {
            return valueWhenError;
        }
    }

    /**
     * Return string representation of the given object or null if the object is null or object.toString() fails.
     */
    public static String safeToString(Object obj) {
        return safeToString(obj, null, null);
    }

    /**
     * Repeat the given string 'str' twice.
     */
    public static String repeat(String str) {
        return repeat(str, 2);
    }

    /**
     * Repeat the given string 'str' as often as given by the parameter "times".
     *
     * @throws IllegalArgumentException if the times are negative
     */
    public static String repeat(String str, int times) {
        Guard.argNotNull("str", str);

        // A times of 0 yields "".
        if (times < 0) throw new IllegalArgumentException("Parameter 'times' cannot be negative.");
        // Capacity is str.length() * times, computed in int arithmetic.
        StringBuilder newStr = new StringBuilder(str.length() * times);
        for (int i = 0; i < times; ++i)
            newStr.append(str);

        return newStr.toString();
    }

    /**
     * Convert a given Map -- containing an object for each key -- to a map just containing the strings from the original
     * values.
     *
     * @param oriMap    The original map that holds the objects to convert.
     * @param targetMap The transformed Map that holds strings only.
     */
    public static void convertToStringMap(Map oriMap, final Map<String, String> targetMap) {
        convertToStringMap(oriMap, targetMap, null, null);
    }

    /**
     * Convert a given Map -- containing an object for each key -- to a map just containing the strings from the original
     * values.
     *
     * @param oriMap             The original map that holds the objects to convert.
     * @param targetMap          The transformed Map that holds strings only.
     * @param newEntryNamePrefix Optional prefix for the newly inserted keys. (Null will not apply anything.)
     * @param defaultValue       Optional default value for null objects.
     */
    public static void convertToStringMap(Map oriMap, final Map<String, String> targetMap, String newEntryNamePrefix,
                                          String defaultValue) {

        // A null prefix means keys are copied without any prefix.
        if (newEntryNamePrefix == null) newEntryNamePrefix = Empty;

        // Every key's toString() becomes the target key, so keys must not be null. Two keys with
        // the same string form land on one target entry, and the later one in iteration order
        // wins.
        for (Object nameObj : oriMap.keySet()) {
            Object valueObj = oriMap.get(nameObj);
            String name = newEntryNamePrefix + nameObj.toString();
            targetMap.put(name, valueObj == null ? defaultValue : valueObj.toString());
        }
    }

    /**
     * Convert the given object as follows:
     * <ol>
     * <li> If it is null, return null.
     * <li> If it is a built-in primitive object, return the object itself
     * <li> Otherwise, return obj.toString()
     * </ol>
     *
     * @return The converted/returned object as explained in the description.
     */
    public static Object convertNonBuildInPrimitiveObjectsToString(Object obj) {
        if (obj == null) return null;
        // Types that ObjectHelper reports as built-in are returned as they are; everything else
        // becomes its toString().
        if (ObjectHelper.isBuiltInPrimitiveType(obj.getClass())) return obj;
        return obj.toString();
    }

    public static String join(String[] val, String delimiter) {
        // Null elements are written as "null" by StringBuilder.append(Object).
        return join(Arrays.asList(val), delimiter);
    }

    public static String join(Object[] val, String delimiter) {
        return join(Arrays.asList(val), delimiter);
    }

    /**
     * Join key-value pairs to a String. A given format is applied to each pair; delimiter for separating the pairs is
     * explicitly given.
     *
     * @param delimiter  The delimiter to separate the pairs.
     * @param pairFormat The format of a pair; e.g. "%s=%s"
     * @param map        The map of values that forms the pairs to join; e.g. "a=5;b=5"
     */
    public static String joinPairs(String delimiter, String pairFormat, Map<?, ?> map) {
        Guard.argNotNull("delimiter", delimiter);
        Guard.argNotNull("pairFormat", pairFormat);

        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        // A null map gives "".
        if (map != null) {
            for (Map.Entry entry : map.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    str.append(delimiter);
                }

                // Null keys or values reach String.format as null, and "%s" prints them as "null".
                // With ";" and "%s=%s", {a=5, b=6} gives "a=5;b=6", in the map's iteration order.
                str.append(String.format(pairFormat, toString(entry.getKey()), toString(entry.getValue())));
            }
        }
        return str.toString();
    }

    public static String join(Enumeration val, String delimiter) {
        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        while (val.hasMoreElements()) {
            if (isFirst) {
                isFirst = false;
            } else {
                str.append(delimiter);
            }

            str.append(val.nextElement());
        }
        return str.toString();
    }

    public static String join(Iterable val, String delimiter, String format) {
        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        // The format is applied to each element on its own; with "'%s'" and ",", [a, b] gives
        // "'a','b'".
        for (Iterator iterator = val.iterator(); iterator.hasNext(); ) {
            if (isFirst) {
                isFirst = false;
            } else {
                str.append(delimiter);
            }

            if (format != null) str.append(String.format(format, iterator.next()));
            else str.append(iterator.next());
        }
        return str.toString();
    }

    /**
     * Join the given elements through a String. Use toString() to generate the elements' string
     * representation.
     */
    public static String join(Iterable val, String delimiter) {
        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        for (Object v : val) {
            if (isFirst) {
                isFirst = false;
            } else {
                str.append(delimiter);
            }

            str.append(v);
        }
        return str.toString();
    }

    /**
     * Join key-value pairs to a String. A given format is applied to each pair; delimiter for separating the pairs is
     * explicitly given.
     *
     * @param delimiter        The delimiter to separate the pairs.
     * @param pairFormat       The format of a pair; e.g. "%s=%s"
     * @param nameValueSequence The sequential list of values that forms the pairs to join; e.g. "a" "5" "b" "5"
     */
    public static String joinPairs(String delimiter, String pairFormat, Object... nameValueSequence) {
        Guard.argNotNull("delimiter", delimiter);
        Guard.argNotNull("pairFormat", pairFormat);

        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        String name = null;
        String value = null;

        if (nameValueSequence != null) {
            for (int i = 0; i < nameValueSequence.length; ++i) {
                // Even indexes are names and odd indexes are values. A pair is written only when
                // its value arrives, so a trailing name is dropped; ("a", 5, "b") with "&" and
                // "%s=%s" gives "a=5". Null entries become "".
                if (i % 2 == 0) name = toString(nameValueSequence[i], Empty);
                else {
                    value = toString(nameValueSequence[i], Empty);

                    if (isFirst) {
                        isFirst = false;
                    } else {
                        str.append(delimiter);
                    }

                    str.append(String.format(pairFormat, name, value));
                }
            }
        }
        return str.toString();
    }

    public static String safeJoinPairs(String delimiter, String pairFormat, Object... nameValueSequence) {
        Guard.argNotNull("delimiter", delimiter);
        Guard.argNotNull("pairFormat", pairFormat);

        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        String name = null;
        String value = null;

        if (nameValueSequence != null) {
            for (int i = 0; i < nameValueSequence.length; ++i) {
                // Same pairing as joinPairs, but a toString() that throws gives "" instead of
                // propagating.
                if (i % 2 == 0) name = safeToString(nameValueSequence[i], Empty, Empty);
                else {
                    value = safeToString(nameValueSequence[i], Empty, Empty);

                    if (isFirst) {
                        isFirst = false;
                    } else {
                        str.append(delimiter);
                    }

                    str.append(String.format(pairFormat, name, value));
                }
            }
        }
        return str.toString();
    }

    public static String limit(String str, int maxStringLength, String postfixOnTrimmed) {
        Guard.argNotNull("str", str);

        // A null postfix counts as "", so maxStringLength must then be at least 1.
        if (postfixOnTrimmed == null) postfixOnTrimmed = "";

        // The postfix must be strictly shorter than the limit, so at least one character of str is
        // kept.
        if (postfixOnTrimmed.length() >= maxStringLength) {
            throw new IllegalArgumentException(
                String.format("Postfix '%s' has more characters (%s) than allowed (%s).",
                    postfixOnTrimmed, postfixOnTrimmed.length(), maxStringLength));
        }

        // Strings at or under the limit are returned unchanged. Longer ones end up exactly
        // maxStringLength long; limit("abcdefgh", 5, "..") gives "abc..".
        if (str.length() > maxStringLength) {
            str = str.substring(0, maxStringLength - postfixOnTrimmed.length()) + postfixOnTrimmed;
        }
        return str;
    }

    public static String formatNullable(String format, Object... obj) {
        // A null or empty format gives "" and the arguments are ignored.
        if (isNullOrEmpty(format)) return Empty;
        return String.format(format, obj);
    }

    /**
     * Separate words in a string with a certain delimiter. The delimiter is inserted at each location where the case
     * [lower->upper] or [number->NoneNumber] changes. Additionally, all letters are changed to upper or lowercase.
     *
     * @param str       The string which words should be separated.
     * @param delimiter The delimiter sequence to insert for separation.
     * @param wordCase  The case to apply to the string. (Case is determined at each location where the case
     *                  [lower->upper] or [number->NoneNumber] changes.)
     * @return The separated string.
     */
    public static String toDelimiterSeparated(String str, final String delimiter, final LetterCase wordCase) {
        return toDelimiterSeparated(str, delimiter, new Function<Pair<Character, Character>, Integer>() {
            @Override
            public Integer apply(Pair<Character, Character> chars) {
                /**
                 * Non-alphanumeric characters end a word and are dropped;
                 * case [lower->upper] and [number->NoneNumber] should be separated
                 */
                if (chars.first() != null && chars.second() != null) {
                    // A character that is neither letter nor digit returns null; it is dropped and
                    // ends the current word.
                    if (!Character.isAlphabetic(chars.first()) && !Character.isDigit(chars.first())) return null;

                    // Returning 1 ends the word after the current character. "myHTTP2Server" with
                    // "_" splits into "my", "HTTP", "2" and "Server" before wordCase is applied.
                    // "HTTPS" stays one word because only lower->upper splits letters.
                    if (Character.isLowerCase(chars.first()) && Character.isUpperCase(chars.second()) ||
                        Character.isDigit(chars.first()) != Character.isDigit(chars.second())) return 1;
                }
                // The last character has no successor, so it is never dropped or split here; a
                // trailing "_" stays in the final word.
                return -1;
            }
        }, new Function<String, String>() {
            @Override
            public String apply(String s) {
                return wordCase.apply(s);
            }
        });
    }


    /**
     * Separate words in a string with a certain delimiter. The exact location of the separation is defined with a given
     * function receiving a (two character) pair. This way, the location can be easily changed and words will be
     * transformed with a defined word transform.
     *
     * @param str               The string which words should be separated.
     * @param delimiter         The delimiter sequence to insert for separation.
     * @param wordSeparator     Compares the pair to determine if there is a separation point and returns 0 if it is at
     *                          the beginning of a new word, 1 if the word ends with the current character, null if the
     *                          current character ends the word and is dropped, and -1 otherwise
     *                          (-1 treats the characters as being somewhere within a word).
     * @param wordTransformer   Called with a word when it was separated. The returned string value is taken to represent the
     *                          word. You can use this to make words upper or lower case or special characters.
     * @return The separated string.
     */
    public static String toDelimiterSeparated(String str, final String delimiter,
                                               Function<Pair<Character, Character>, Integer> wordSeparator,
                                               Function<String, String> wordTransformer) {
        Guard.argNotNull("wordSeparator", wordSeparator);
        Guard.argNotNull("wordTransformer", wordTransformer);
        Guard.argNotNull("str", str);
        Guard.argNotNull("delimiter", delimiter);

        // An empty string is returned without calling either function.
        if (str.length() == 0) return str;

        StringBuilder sb = new StringBuilder();
        StringBuilder wordBuffer = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            final Character c0 = str.charAt(i);
            // Only the last character is paired with a null successor.
            final Character c1 = i == str.length() - 1 ? null : str.charAt(i + 1);
            final Integer separateIdx = wordSeparator.apply(new Pair<Character, Character>(c0, c1));
            // A null result flushes only a non-empty buffer, so runs of dropped characters do not
            // produce empty words.
            if (separateIdx == null) {
                if (wordBuffer.length() != 0) appendWord(delimiter, wordTransformer, sb, wordBuffer);
                continue;
            }
            // Unlike the null case, 0 and 1 flush the buffer even when it is empty. An empty word
            // adds a delimiter whenever output already exists.
            if (separateIdx == 0) {
                appendWord(delimiter, wordTransformer, sb, wordBuffer);
                wordBuffer.append(c0);
            } else if (separateIdx == 1) {
                wordBuffer.append(c0);
                appendWord(delimiter, wordTransformer, sb, wordBuffer);
            } else {
                wordBuffer.append(c0);
            }
        }
        // The final flush emits whatever remains, which can be an empty word if the last character
        // returned 1.
        appendWord(delimiter, wordTransformer, sb, wordBuffer);

        return sb.toString();
    }

    private static void appendWord(String delimiter, Function<String, String> wordTransformer, StringBuilder sb,
                                   StringBuilder wordBuffer) {
        String word = wordTransformer.apply(wordBuffer.toString());
        wordBuffer.setLength(0);
        // The delimiter is added only after non-empty output, so it never leads. A first word that
        // transforms to "" also suppresses the next delimiter.
        if (sb.length() > 0) sb.append(delimiter);
        sb.append(word);
    }

    /**
     * Zip a given string using the GZip algorithm and encode the binary output using Base64.
     *
     * @param decoded The string representation to zip.
     * @return The zipped data as Base64 encoded string.
     */
    public static String zip(String decoded) throws IOException {
        return zip(decoded, Charsets.UTF_8);
    }

    /**
     * Zip a given string using the GZip algorithm and encode the binary output using Base64.
     *
     * @param decoded The string representation to zip.
     * @param charset The charset for the decoded string (whose binary version is zipped).
     * @return The zipped data as Base64 encoded string.

     */
    public static String zip(String decoded, Charset charset) throws IOException {
        try (ByteArrayOutputStream zippedString = new ByteArrayOutputStream(1024)) {
            try (GZIPOutputStream zipStream = new GZIPOutputStream(zippedString)) {
                zipStream.write(decoded.getBytes(charset));
                // finish() writes the GZIP trailer into the byte stream; reading the bytes before
                // it would give an incomplete archive.
                zipStream.finish();
                byte[] binaryData = zippedString.toByteArray();
                return Base64.encodeBase64String(binaryData);
            }
        }
    }

    /**
     * Decode a given string using Base64 and then unzip the data.
     *
     * @param encoded The encoded data using zip(encoded).
     * @return The decoded/decompressed String.
     */
    public static String unzip(String encoded) throws IOException {
        return unzip(encoded, Charsets.UTF_8);
    }

    /**
     * Decode a given string using Base64 and then unzip the data.
     *
     * @param encoded The encoded data using zip(encoded, charset).
     * @param charset The charset for the decoded string (whose binary version is zipped).
     * @return The decoded/decompressed String.
     */
    public static String unzip(String encoded, Charset charset) throws IOException {
        // The charset must match the one used by zip, or the text will not come back unchanged.
        byte[] buf = Base64.decodeBase64(encoded);
        try (ByteArrayInputStream zippedString = new ByteArrayInputStream(buf)) {
            try (GZIPInputStream decodedStream = new GZIPInputStream(zippedString)) {
                return IOUtils.toString(decodedStream, charset.name());
            }
        }
    }

    /**
     * Read the given stream into a string using the given encoding.
     * @return The string value represented by the stream's byte data.
     */
    public static String toString(InputStream stream, Charset charset) throws IOException {
        return IOUtils.toString(stream, charset.name());
    }

    /**
     * Read the given stream into a string using the UTF8 encoding.
     * @return The string value represented by the stream's byte data.
     */
    public static String toString(InputStream stream) throws IOException {
        return IOUtils.toString(stream, Charsets.UTF_8.name());
    }

    public static String pad(String str, int newLen, String fillWith) {
        Guard.argNotNull("str", str);
        // fillWith must be non-empty; an empty filler would never grow the builder and the loop
        // would not end.
        Guard.argNotEmpty("fillWith", fillWith);
        // Padding only ever lengthens; longer strings are not cut.
        if (str.length() >= newLen) return str;

        StringBuilder sb = new StringBuilder(newLen);
        sb.append(str);
        while (sb.length() < newLen) {
            // Whole copies of fillWith are appended, and then a prefix of it that lands exactly on
            // newLen; pad("7", 6, "ab") gives "7ababa".
            sb.append(fillWith, 0, Math.min(newLen - sb.length(), fillWith.length()));
        }
        return sb.toString();
    }

    public static String replaceAll(String str, String find, String replace) {
        StringBuffer sb = new StringBuffer(str);
        Strings.replaceAll(sb, find, replace);
        return sb.toString();
    }

    public static void replaceAll(StringBuffer str, String find, String replace) {
        // An empty find would match at every index, so it returns at once.
        if (str.length() == 0 || find.length() == 0) return;

        // Replace all occurrences of find with replace, continuing after each inserted replacement
        int idx = 0;
        while ((idx = str.indexOf(find, idx)) != -1) {
            str.replace(idx, idx + find.length(), replace);
            // Skipping past the inserted text keeps a replacement that contains find from matching
            // again; "aXa" with "a" -> "aa" gives "aaXaa".
            idx += replace.length();
        }
    }
}
