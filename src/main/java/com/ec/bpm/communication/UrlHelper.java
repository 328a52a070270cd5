/*
 * Extracts url parameter placeholders from relative URLs and normalizes slashes so that path
 * pieces can be concatenated. fixUrlSlashes strips leading slashes and ensures a trailing one, and
 * rebasePath applies it to both parts before joining them. Its results never start with a slash.
 */
package com.ec.bpm.communication;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHelper
{
    public static final String RegexGroupName_UrlParameterName = "urlParameter";
    public static final String RegexGroupName_CommandPropertyName = "commandProperty";

    /**
     * Matches {name} or {name:property}. Neither part may contain a brace or a colon, and either
     * part may be empty, so "{}" matches with an empty name.
     */
    private static final Pattern urlParameterPattern =
            Pattern.compile("\\{(?<" + RegexGroupName_UrlParameterName +">[^\\{\\}:]*)(:(?<" + RegexGroupName_CommandPropertyName + ">[^\\{\\}:]*))?\\}");

    /**
     * Parse relative url extracting url parameter names.
     * @param relativeUrl Relative url in the form of having optional url parameters.
     *                    Url parameters can be defined as {this} or {someParam:someCommandPropertyName}.
     * @return Url parameters
     */
    public static UrlParameter[] getUrlParameters(String relativeUrl)
    {
        Matcher matcher = urlParameterPattern.matcher(relativeUrl);

        ArrayList<UrlParameter> params = new ArrayList<UrlParameter>();

        while (matcher.find())
        {
            String expression = matcher.group();
            String parameterName = matcher.group(RegexGroupName_UrlParameterName);

            // Only the first placeholder for each name is kept. For "orders/{id}/x/{id:itemId}",
            // one parameter named id with expression "{id}" results.
            if (params.stream().noneMatch(p -> p.getParameterName().equals(parameterName)))
                params.add(new UrlParameter(parameterName, expression));
        }

        return params.toArray(new UrlParameter[0]);
    }

    /**
     * Works in place on the builder. For example, "//a/b" becomes "a/b/", and "/" is first emptied
     * and then becomes "/".
     */
    public static void fixUrlSlashes(StringBuilder urlString)
    {
        // Remove leading slashes
        while (urlString.indexOf("/") == 0)
        {
            urlString.delete(0, 1);
        }

        // Add trailing slash
        if (urlString.length() == 0 || urlString.lastIndexOf("/") != urlString.length() - 1)
        {
            urlString.append("/");
        }
    }

    public static String fixUrlSlashes(String urlString)
    {
        StringBuilder urlStr = new StringBuilder(urlString);
        fixUrlSlashes(urlStr);
        return urlStr.toString();
    }

    /**
     * Connect two paths with slash ('/').
     */
    public static String rebasePath(String base, String path)
    {
        if (base == null)
            return fixUrlSlashes(path);

        if (path == null)
            return fixUrlSlashes(base);

        StringBuilder newStr = new StringBuilder(base.length() + path.length());
        newStr.append(fixUrlSlashes(base));
        newStr.append(fixUrlSlashes(path));

        return newStr.toString();
    }
}
