/*
 * A view event carrying a user message and its notification type. Instances are built only through
 * the fromBundle factories, which look up a message pattern by key in a resource bundle and fill
 * in its arguments with String.format.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.UserNotificationType;
import com.ec.bpm.infrastructure.web.ViewEvent;

import java.util.ResourceBundle;

public class UserNotificationAvailable extends ViewEvent
{
	private final String message;
	private final UserNotificationType type;
	
	public static UserNotificationAvailable fromBundle(Ref viewRef, UserNotificationType type, String resourceBundleBase, String messageKey, Object...messageArgs){
		// The bundle is loaded by base name for the default locale. A missing bundle or key throws
		// MissingResourceException, and placeholders that do not match messageArgs make
		// String.format fail.
		return new UserNotificationAvailable(viewRef, type, String.format(ResourceBundle.getBundle(resourceBundleBase)
				.getString(messageKey), messageArgs));
	}
	
	public static UserNotificationAvailable fromBundle(Ref viewRef, UserNotificationType type, ResourceBundle resourceBundle, String messageKey, Object...messageArgs){
		return new UserNotificationAvailable(viewRef, type, String.format(resourceBundle.getString(messageKey), messageArgs));
	}
	
	private UserNotificationAvailable(Ref viewRef, UserNotificationType type, String message)
	{
		super(viewRef);
		this.message = message;
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public UserNotificationType getType() {
		return type;
	}
}
