/*
 * Color subclass whose extra feature is parse, which reads 3- or 6-digit hex strings with an
 * optional leading '#' into opaque colors. The constructors delegate straight to java.awt.Color.
 */
package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.text.ParseException;

/**
 * Extends the default color feature with hex parsing.
 */
public class HexColor extends Color
{
    /**
     * Like Color, int components must lie in 0 to 255 and float components in 0.0 to 1.0,
     * otherwise IllegalArgumentException is thrown.
     */
    public HexColor (int r, int g, int b)
    {
        super (r, g, b);
    }

    public HexColor (int r, int g, int b, int a)
    {
        super (r, g, b, a);
    }

    public HexColor (int rgb)
    {
        super (rgb);
    }

    public HexColor (int rgba, boolean hasalpha)
    {
        super (rgba, hasalpha);
    }

    public HexColor (float r, float g, float b)
    {
        super (r, g, b);
    }

    public HexColor (float r, float g, float b, float a)
    {
        super (r, g, b, a);
    }

    public HexColor (ColorSpace cspace, float[] components, float alpha)
    {
        super (cspace, components, alpha);
    }

    /**
     * Parses color from string representation.
     * @param hexColorString string representation
     * @return parsed color
     */
    public static HexColor parse (String hexColorString) throws ParseException
    {
        Guard.argNotEmpty ("hexColorString", hexColorString);

        int startIndex = 0;
        // The '#' is skipped only at position 0, so "#abc" and "abc" parse the same way, while
        // "a#bc" does not.
        if (hexColorString.indexOf ('#') == 0)
        {
            startIndex = 1;
        }
        // The length is counted after the optional '#': "#1a2b3c" gives 7 - 1 = 6 digits. Any
        // count other than 3 or 6 throws ParseException with offset 0, but a non-hex digit
        // surfaces as NumberFormatException from Integer.valueOf.
        if (hexColorString.length () - startIndex == 3)
        {
            return parseShortHex (hexColorString, startIndex);
        }
        else if (hexColorString.length () - startIndex == 6)
        {
            return parseFullHex (hexColorString, startIndex);
        }
        else
        {
            throw new ParseException ("The hex string is invalid.", 0);
        }
    }

    private static HexColor parseFullHex (String hexColorString, int startIndex)
    {
        // Each pair of digits is read as base 16: "#1a2b3c" gives red 26, green 43 and blue 60
        // through the three-int constructor, so alpha is 255.
        String rStr = hexColorString.substring (startIndex, startIndex + 2);
        String gStr = hexColorString.substring (startIndex + 2, startIndex + 4);
        String bStr = hexColorString.substring (startIndex + 4, startIndex + 6);
        return new HexColor (
                Integer.valueOf (rStr, 16),
                Integer.valueOf (gStr, 16),
                Integer.valueOf (bStr, 16));
    }

    private static HexColor parseShortHex (String hexColorString, int startIndex)
    {
        // Each single digit passes through Strings.repeat before base-16 parsing, and the result
        // must stay within 0 to 255 for the constructor.
        String rStr = Strings.repeat (hexColorString.substring (startIndex, startIndex + 1));
        String gStr = Strings.repeat (hexColorString.substring (startIndex + 1, startIndex + 2));
        String bStr = Strings.repeat (hexColorString.substring (startIndex + 2, startIndex + 3));
        return new HexColor (
                Integer.valueOf (rStr, 16),
                Integer.valueOf (gStr, 16),
                Integer.valueOf (bStr, 16));
    }
}
