/*
 * Exception for a failed app run that records the app class and job id and writes both into its
 * message.
 */
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.BpmException;
import com.ec.bpm.util.Strings;

public class AppException extends BpmException
{
    private Class<? extends IApp> appType;
    public Class<? extends IApp> appType()
    {
        return appType;
    }

    private String jobId;
    public String jobId()
    {
        return jobId;
    }

    public AppException(Class<? extends IApp> appType, String jobId)
    {
        this(appType, jobId, null, null);
    }

    public AppException(Class<? extends IApp> appType, String jobId, Throwable cause)
    {
        this(appType, jobId, cause, null);
    }

    /**
     * Every constructor ends here, and appType must be non-null because its name is read for the
     * message. The two shorter constructors pass a null detail, with "(not available)" given to
     * Strings.emptyDef as the default. The message reads: App execution failed with 'Foo' (id:
     * 'j1'), detail: ...
     */
    public AppException(Class<? extends IApp> appType, String jobId, Throwable cause, String detail)
    {
        super("App execution failed with '" + appType.getName() + "' (id: '" + jobId + "'), detail: " + Strings.emptyDef(detail, "(not available)"), cause);
        this.appType = appType;
        this.jobId = jobId;
    }
}
