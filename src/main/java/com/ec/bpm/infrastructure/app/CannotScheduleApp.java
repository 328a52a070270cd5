/*
 * AppException for jobs refused before running: cancelled, rejected by NoWait, or interrupted.
 * Both constructors prefix the detail with "not able to schedule app".
 */
package com.ec.bpm.infrastructure.app;

public class CannotScheduleApp extends AppException
{
    public CannotScheduleApp(Class<? extends IApp> appType, String jobId, String reason)
    {
        super(appType, jobId, null, "not able to schedule app, " + reason);
    }

    public CannotScheduleApp(Class<? extends IApp> appType, String jobId, Throwable cause)
    {
        super(appType, jobId, cause, "not able to schedule app");
    }
}
