/*
 * Severity levels for notifications shown to a user.
 */
package com.ec.bpm.infrastructure.web;

public enum UserNotificationType {
    Information,
    Warning,
    Error
}
