/*
 * Runs apps on each caller's own thread while two background threads decide when a job may start.
 * run() queues a Job and blocks on its start permit. The job queue processor then permits it,
 * fails it, or parks it behind a block installed by an earlier NotAllowed job of the same app
 * class. After the app runs in a sandbox, the caller hands the job to the completed queue, whose
 * processor removes that job's block and re-queues the jobs parked behind it. Each processor
 * sleeps on its queue's monitor and, once its exit flag is raised, leaves and counts down its
 * latch.
 */
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class AppScheduler extends ServiceBase implements IAppScheduler
{
    protected final static Logger logger = Logger.getLogger(AppScheduler.class);
    private Supplier<ISandbox> sandboxSupplier;
    /**
     * Active blocks, each keyed by the id of the NotAllowed job that installed it. An entry is
     * removed when that job completes or at shutdown.
     */
    private Map<String, BlockingCondition> ownerIdAndblocks; // owner id
    /**
     * Jobs awaiting a start decision. The queue object is also the monitor the job processor waits
     * on and that run() and the completion processor notify.
     */
    private LinkedBlockingQueue<Job> jobs;
    private LinkedBlockingQueue<Job> completedJobs;
    private Thread jobQueueProcessor;
    private Thread completedJobQueueProcessor;
    private CountDownLatch jobQueueProcessorExitLatch;
    private CountDownLatch completedJobQueueProcessorExitLatch;
    /**
     * Raised by stop and gracefulStop and read by the processor loops. The notify or interrupt
     * that follows wakes a waiting processor so it sees the flag.
     */
    private boolean jobQueueProcessorExitFlag;
    private boolean completedJobQueueProcessorExitFlag;

    public AppScheduler(Supplier<ISandbox> sandboxSupplier)
    {
        Guard.argNotNull("sandboxSupplier", sandboxSupplier);
        this.sandboxSupplier = sandboxSupplier;

        this.ownerIdAndblocks = new ConcurrentHashMap<>();
        this.jobs = new LinkedBlockingQueue<>();
        this.completedJobs = new LinkedBlockingQueue<>();

        this.jobQueueProcessorExitLatch = new CountDownLatch(1);
        this.completedJobQueueProcessorExitLatch = new CountDownLatch(1);
        this.jobQueueProcessorExitFlag = false;
        this.completedJobQueueProcessorExitFlag = false;

        // The threads are created here but started only in start(). A Thread starts once, so a
        // stopped scheduler cannot run again.
        this.jobQueueProcessor = new Thread(() -> processJobQueue(), "job_queue_processor");
        this.completedJobQueueProcessor = new Thread(() -> processCompletedJobQueue(), "completed_job_queue_processor");
    }

    @Override
    public void start()
    {
        if (isStarted())
        {
            throw new IllegalStateException("The scheduler is already started");
        }

        if (isStopping() || isStopped())
        {
            throw new IllegalStateException("The scheduler is stopping or is stopped");
        }

        jobQueueProcessor.start();
        completedJobQueueProcessor.start();
    }

    @Override
    public void stop()
    {
        this.stop(false);
    }

    @Override
    public void stop(boolean force)
    {
        // force skips the graceful wait; both processors are interrupted either way, with their
        // exit flags raised so that they leave their loops.
        if (!force)
        {
            gracefulStop();
        }

        jobQueueProcessorExitFlag = true;
        completedJobQueueProcessorExitFlag = true;
        jobQueueProcessor.interrupt();
        completedJobQueueProcessor.interrupt();
    }

    /**
     * Raises both flags, wakes each processor through its queue's monitor, and waits up to one
     * minute for each latch in turn, job processor first. An interrupt just ends that wait. stop()
     * interrupts both threads afterwards whatever the outcome.
     */
    private void gracefulStop()
    {
        if (isStopping() || isStopped())
        {
            throw new IllegalStateException("The scheduler is stopping or is stopped");
        }

        if (!isStarted())
        {
            throw new IllegalStateException("The scheduler is not started");
        }

        jobQueueProcessorExitFlag = true;
        completedJobQueueProcessorExitFlag = true;
        try
        {
            synchronized (jobs)
            {
                jobs.notify();
            }

            jobQueueProcessorExitLatch.await(1, TimeUnit.MINUTES);
        }
        catch (InterruptedException e) {}

        try
        {
            synchronized (completedJobs)
            {
                completedJobs.notify();
            }

            completedJobQueueProcessorExitLatch.await(1, TimeUnit.MINUTES);
        }
        catch (InterruptedException e) {}
    }

    @Override
    public boolean isStopped()
    {
        // Before start both latches still hold 1, so a scheduler that was never started is neither
        // stopped nor, with its flags false, stopping.
        return completedJobQueueProcessorExitLatch.getCount() == 0 && jobQueueProcessorExitLatch.getCount() == 0;
    }

    @Override
    public boolean isStopping()
    {
        return (completedJobQueueProcessorExitFlag || jobQueueProcessorExitFlag) && !isStopped();
    }

    @Override
    public boolean isStarted()
    {
        // True while either processor is alive and not interrupted. The interrupts sent by stop
        // turn this false at once, before the threads have exited.
        return (completedJobQueueProcessor.isAlive() && !completedJobQueueProcessor.isInterrupted())
               || (jobQueueProcessor.isAlive() && !jobQueueProcessor.isInterrupted());
    }

    /**
     * Blocks the calling thread until the job is permitted or cancelled, then runs the app on that
     * thread and returns its result. Any recorded error becomes the cause of an AppException, so a
     * CannotScheduleApp arrives wrapped. This covers cancellation, NoWait rejection, interrupt or
     * the app's own exception.
     */
    @Override
    public Object run(IApp app, PropertyAccessor args, ScheduleOption option)
    {
        Guard.argNotNull("app", app);

        Job j = new Job(app, args, option);

        jobs.offer(j);

        // notify requires holding the monitor. The processor rechecks emptiness under the same
        // lock before it waits, so this wake-up cannot slip in between.
        synchronized (jobs)
        {
            jobs.notify();
        }

        // Once the processor has exited, a job offered now is cancelled here as it would have
        // cancelled it, so the caller is not left waiting for a permit.
        if (jobQueueProcessorExitLatch.getCount() == 0)
        {
            cancelJobs(jobs);
        }

        try
        {
            // On interrupt the job is marked failed but still passes through run and completion.
            // Job.run rethrows the stored error without starting the app, and the caller gets an
            // AppException.
            j.waitForStartPermit();
        }
        catch (InterruptedException e)
        {
            j.markError(new CannotScheduleApp(app.getClass(), j.id, e));
        }

        // The finally hands the job to the completion processor even when run threw, so a block
        // this job installed can still be lifted.
        try
        {
            j.run();
        }
        finally
        {
            onJobCompleted(j);
        }

        if (j.error() != null)
        {
            throw new AppException(j.app.getClass(), j.id, j.error());
        }

        return j.result;
    }

    private void onJobCompleted(Job j)
    {
        j.notifyCompletion();

        completedJobs.offer(j);

        synchronized (completedJobs)
        {
            completedJobs.notify();
        }
    }

    private void processJobQueue()
    {
        logger.debug("job queue processor: started");

        while (!jobQueueProcessorExitFlag)
        {
            logger.debug("job queue processor: " + jobs.size() + " jobs in queue");

            // Drains before waiting. The emptiness test is repeated under the monitor where run()
            // notifies, so a job offered after the drain is either seen there or wakes the wait.
            while (!jobs.isEmpty())
            {
                Job j = jobs.poll();
                processJob(j);
            }

            synchronized (jobs)
            {
                if (!jobQueueProcessorExitFlag && jobs.isEmpty())
                {
                    try
                    {
                        logger.debug("job queue processor: waiting for new job");
                        jobs.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }

        logger.debug("job queue processor: starting shutting down");

        // Queued jobs and jobs parked behind blocks are cancelled and given their start permit.
        // Their callers then return with CannotScheduleApp instead of waiting forever. The
        // scheduler's lock keeps a completion from re-queueing parked jobs in the meantime.
        synchronized (this)
        {
            cancelJobs(jobs);

            Iterator<BlockingCondition> blocks = ownerIdAndblocks.values().iterator();
            while (blocks.hasNext())
            {
                BlockingCondition b = blocks.next();
                cancelJobs(b.blocked);
                blocks.remove();
            }
        }

        logger.debug("job queue processor: exited on demand");
        jobQueueProcessorExitLatch.countDown();
    }

    /**
     * Each job gets a CannotScheduleApp and its start permit, so its waiting caller wakes, Job.run
     * skips the app, and the caller throws. Used for the main queue and for every block's parked
     * queue.
     */
    private void cancelJobs(Queue<Job> jobs)
    {
        while (!jobs.isEmpty())
        {
            Job j = jobs.poll();
            logger.debug("job queue processor: cancelled job " + j.id);
            j.markError(new CannotScheduleApp(j.app.getClass(), j.id, "Job cancelled"));
            j.notifyStartPermit();
        }
    }

    private void processCompletedJobQueue()
    {
        logger.debug("completion job queue processor: started");

        while (!completedJobQueueProcessorExitFlag)
        {
            while (!completedJobs.isEmpty())
            {
                Job j = completedJobs.poll();
                logger.debug("completion job queue processor: start processing job " + j.id);
                processCompletedJob(j);
            }

            synchronized (completedJobs)
            {
                if (!completedJobQueueProcessorExitFlag && completedJobs.isEmpty())
                {
                    try
                    {
                        logger.debug("completion job queue processor: start waiting for new job");
                        completedJobs.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        logger.debug("completion job queue processor: starting shutting down");
        logger.debug("completion job queue processor: exited on demand");
        completedJobQueueProcessorExitLatch.countDown();
    }

    /**
     * Holds the scheduler's lock, as processCompletedJob and the shutdown cleanup do, so blocks
     * and parked queues change under one lock. The first matching block decides: Wait parks the
     * job without a permit, and NoWait marks it failed. A NoWait job keeps blocked false, so it
     * still gets its permit below. If it is also NotAllowed, it installs its own block, which is
     * lifted once its failed run completes. Example: for two NotAllowed Foo jobs, the first
     * installs a block and is permitted. The second, with Wait, stays parked until the first
     * completes.
     */
    private synchronized void processJob(Job j)
    {
        boolean blocked = false;

        for (BlockingCondition block : ownerIdAndblocks.values())
        {
            if (block.shouldBlock(j))
            {
                logger.debug("job queue processor: blocked job " + j.id);

                switch (j.option.getBlockingStrategy())
                {
                    case Wait:
                        blocked = true;
                        block.block(j);
                        logger.debug("job queue processor: job " + j.id + " is configured to wait, added to wait list");
                        break;
                    case NoWait:
                        j.markError(new CannotScheduleApp(j.app.getClass(),
                                                          j.id, "an existing instance of app already exist"));

                        logger.debug("job queue processor: job " + j.id + " is configured to no-wait, will throw exception");
                        break;
                }

                break;
            }
        }

        if (!blocked)
        {
            // Only NotAllowed installs a block. A block matches by class name alone, so an Allowed
            // job can still be parked behind a NotAllowed job of its class.
            switch (j.option.getMultipleInstanceStrategy())
            {
                case NotAllowed:
                    ownerIdAndblocks.put(j.id, new ByAppClassNameBlock(j.appClassName));
                    // A job whose caller was interrupted has already completed; its completion
                    // is queued again so that the block just installed is removed.
                    if (j.completionLatch.getCount() == 0)
                    {
                        onJobCompleted(j);
                    }
                    break;
            }

            j.notifyStartPermit();

            logger.debug("job queue processor: permitted job " + j.id);
        }
    }

    private synchronized void processCompletedJob(Job j)
    {
        // Only a job that installed a block has an entry here. Its parked jobs go to the back of
        // the queue and are checked again, so the first of them may install a new block and park
        // the rest. Like processJob this holds the scheduler's lock, so no job is parked on a
        // block while it is being removed.
        if (ownerIdAndblocks.containsKey(j.id))
        {
            BlockingCondition condition = ownerIdAndblocks.remove(j.id);
            logger.debug("completion job queue processor: adding " + condition.blocked.size() + " blocked jobs back to queue");
            jobs.addAll(condition.blocked);
            synchronized (jobs)
            {
                jobs.notify();
            }
        }
    }

    /**
     * One call to run(): the app and its inputs, two one-shot latches passing control between
     * caller and processors, and the outcome. An error set before run() is a verdict of
     * cancellation, rejection or interrupt, and the app is then skipped.
     */
    private class Job
    {
        /**
         * The key of any block this job installs in ownerIdAndblocks, and the id shown in logs and
         * exceptions.
         */
        private String id = "app-7/" + Strings.shortUnique();
        private Date startTime;
        private Date endTime;
        private IApp app;
        private PropertyAccessor args;
        private ScheduleOption option;
        private CountDownLatch completionLatch;
        private CountDownLatch startPermitLatch;
        private Object result;
        private String appClassName;
        private Exception error;

        public Job(IApp app, PropertyAccessor args, ScheduleOption option)
        {
            this.app = app;
            this.args = args;
            this.option = option;
            this.completionLatch = new CountDownLatch(1);
            this.startPermitLatch = new CountDownLatch(1);
            this.appClassName = app.getClass().getName();
        }

        public void run()
        {
            startTime = Dates.now();
            try
            {
                // A job already cancelled, rejected or interrupted rethrows its stored error here,
                // so the app never runs. The finally still records endTime and releases
                // completionLatch.
                if (error != null)
                {
                    throw error;
                }
                result = sandboxSupplier.get().execute(new AppScope(app), scope -> app.run(scope, args));
            }
            catch (Exception ex)
            {
                error = ex;
                return;
            }
            finally
            {
                endTime = Dates.now();
                completionLatch.countDown();
            }
        }

        // within current thread
        public void waitForCompletion() throws InterruptedException
        {
            completionLatch.await();
        }

        // within current thread
        public void waitForStartPermit() throws InterruptedException
        {
            startPermitLatch.await();
        }

        public void notifyStartPermit()
        {
            startPermitLatch.countDown();
        }

        public void notifyCompletion()
        {
            completionLatch.countDown();
        }

        public void markError(Exception ex)
        {
            error = ex;
        }

        public Exception error()
        {
            return error;
        }
    }

    /**
     * A rule for which jobs must wait, plus the jobs parked on it. Parking and draining both
     * happen under the scheduler's lock, in processJob, processCompletedJob and shutdown.
     */
    private abstract class BlockingCondition
    {
        private ConcurrentLinkedQueue<Job> blocked = new ConcurrentLinkedQueue<>();

        public BlockingCondition()
        {
        }

        public void block(Job j)
        {
            blocked.offer(j);
        }

        public abstract boolean shouldBlock(Job j);
    }

    private class ByAppClassNameBlock extends BlockingCondition
    {
        private String className;

        public ByAppClassNameBlock(String className)
        {
            super();
            this.className = className;
        }

        @Override
        public boolean shouldBlock(Job j)
        {
            return j.appClassName.equals(className);
        }
    }

    @Override
    public void init()
    {
    }

    @Override
    public void close()
    {
        // Closing always forces the stop and skips the graceful wait.
        stop(true);
    }
}
