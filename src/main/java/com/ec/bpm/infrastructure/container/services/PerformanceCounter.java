/*
 * Times runs in memory and reports them at debug level. markStart stores the group, sender,
 * reference and start time under a new random UUID. markCompleted or markFailed removes that entry
 * and logs the elapsed milliseconds with the reference's global id. Because the entry is removed
 * on the first end mark, each start id produces at most one log line.
 */
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Dates;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class PerformanceCounter
        extends ServiceBase
        implements IPerformanceCounter {

    /**
     * Snapshot of one run; start holds the millisecond value of Dates.now() taken when markStart
     * was called.
     */
    class Context {

        private String group;
        private Object sender;
        private Ref ref;
        private long start;

        public Context(Object sender, String group, Ref ref, long start) {
            this.sender = sender;
            this.group = group;
            this.ref = ref;
            this.start = start;
        }
    }

    protected static final Logger log = Logger.getLogger(PerformanceCounter.class);

    /**
     * Entries are removed when a run completes or fails, and by close.
     */
    private Map<UUID, Context> contexts = new HashMap<>();

    @Override
    public UUID markStart(String group, Object sender, Ref ref) {
        // The random UUID is the handle the caller must pass back to markCompleted or markFailed.
        UUID id = UUID.randomUUID();
        contexts.put(id, new Context(sender, group, ref, Dates.now().getTime()));
        return id;
    }

    @Override
    public void markCompleted(UUID id) {
        // Elapsed time is now minus the stored start; for example, start 1000 and now 1250 log
        // "completed in 250 ms".
        long time = Dates.now().getTime();
        Context context = contexts.remove(id);

        // An id that was never started, or whose run has already ended, logs nothing.
        if (context != null) {
            log.debug("process of group '" + context.group + "' completed in " + (time - context.start)
                    + " ms, requesting reference is '" + context.ref.globalId() + "'");
        }
    }

    @Override
    public void markFailed(UUID id) {
        // Same timing as markCompleted; only the wording of the log line differs.
        long time = Dates.now().getTime();
        Context context = contexts.remove(id);

        if (context != null) {
            log.debug("process of group '" + context.group + "' failed in " + (time - context.start)
                    + " ms, requesting reference is '" + context.ref.globalId() + "'");
        }
    }

    @Override
    public void close() {
        // Discards every pending run without logging it.
        contexts.clear();
        contexts = null;
    }
}
