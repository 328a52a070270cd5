/*
 * A view event requesting navigation to a URL with a title, a target and arguments. forUrl moves
 * the query parameters found in the URL into the argument set and strips them from the URL.
 * Consumers read the arguments through parameters(), which returns them in read-only form.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.util.PropertyAccessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavigationRequested extends ViewEvent
{
	/**
	 * Matches each name=value pair that follows a ? or &. A pair with an empty value, such as ?a=,
	 * does not match and stays in the URL.
	 */
	private static Pattern UrlArgPattern = Pattern.compile("(\\?|\\&)(?<param>(?<name>[^=]+)\\=(?<value>[^&]+))");
	
	private final NavigationTarget target;
	private final String url;
	private final String title;
	private final PropertyAccessor arguments;
	
	public NavigationRequested(Ref source, NavigationTarget target, String url, String title, PropertyAccessor arguments)
	{
		super(source);
		
		this.target = target;
		this.url = url;
		this.title = title;
		this.arguments = arguments;
	}

	public String title() {
		return title;
	}

	public NavigationTarget target() {
		return target;
	}

	public String url() {
		return url;
	}

	public PropertyAccessor parameters() {
		return arguments.asReadOnly();
	}
		
	// factory	
	public static NavigationRequested forUrl(Ref source, String url, String title, NavigationTarget target, PropertyAccessor arguments) {
		
		// read url parameters
		arguments = arguments == null ? PropertyAccessor.empty() : PropertyAccessor.of(arguments);
		// For example, view?id=7&mode=edit sets id to "7" and mode to "edit", and the URL left
		// after stripping is view.
		Matcher matcher = UrlArgPattern.matcher(url);		
		while (matcher.find()) {
			String name = matcher.group("name");
			String value = matcher.group("value");
			arguments.set(name, value);
		};
		
		// strip url arguments
		url = matcher.replaceAll("");
		
		return new NavigationRequested(source, target, url, title, arguments);
	}	
}
