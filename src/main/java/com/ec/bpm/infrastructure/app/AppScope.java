/*
 * Sandbox scope for one app run. It holds the app only to name its class in toString's
 * description.
 */
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.infrastructure.sandbox.Scope;

public class AppScope extends Scope<Object>
{
    private IApp app;

    public AppScope(IApp app)
    {
        this.app = app;
    }

    @Override
    public String toString()
    {
        return "for executing app '" + app.getClass().getName() + "'";
    }
}
