package com.ec.bpm.infrastructure.app;

import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.PropertyAccessor;

/**
 * Service interface to schedule and execute {@link IApp}.
 * <p>
 *     Lifecycle: start --> run --> stop.
 *     Current implementation does not allow run after stop without restart.
 *
 */
public interface IAppScheduler extends IService
{
    /**
     * Start the scheduler.
     */
    void start();

    /**
     * Gracefully stop the scheduler.
     * All the remaining app requests in the queue will be cancelled but current apps will be allowed to complete.
     * But this call will wait for a graceful period (possibly 1 minute) and force stop.
     */
    void stop();

    /**
     * Sometimes we don't want to wait until all pending apps in the request are served. Create force stop to prevent all that.
     * @param force true will stop immediately.
     */
    void stop(boolean force);

    /**
     * Check if scheduler is stopped.
     * @return true if the scheduler is stopped.
     */
    boolean isStopped();

    /**
     * True when the scheduler is stopping (graceful sequence)
     * @return true if stopping (gracefully).
     */
    boolean isStopping();

    /**
     * True when schedule is started.
     * @return true if started.
     */
    boolean isStarted();

    /**
     * Run the {@link IApp app} according to the given schedule options.
     * The scheduler will wrap the app in a Sandbox.
     * @param app app to run.
     * @param arguments arguments passed to the app.
     * @param options options to schedule the app.
     * @return return value from app run.
     */
    Object run(IApp app, PropertyAccessor arguments, ScheduleOption options);

    /**
     * Provide default options.
     * @param app app to run.
     * @return return value of run.
     */
    default Object run(IApp app, PropertyAccessor arguments)
    {
        // These defaults never install a block. The job can still be rejected under NoWait by a
        // running NotAllowed job of the same app class.
        return run(app, arguments, new ScheduleOption(MultipleInstanceStrategy.Allowed, BlockingStrategy.NoWait));
    }
}
