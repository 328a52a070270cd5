/*
 * Mutable pair of the two choices a job is scheduled by: whether its app class may run more than
 * once at a time, and what it does when blocked. The no-argument constructor leaves both null.
 * Both must be set before scheduling, since AppScheduler switches on them and a switch on a null
 * enum throws NullPointerException.
 */
package com.ec.bpm.infrastructure.app;

public class ScheduleOption
{
    public MultipleInstanceStrategy getMultipleInstanceStrategy()
    {
        return multipleInstanceStrategy;
    }

    public void setMultipleInstanceStrategy(MultipleInstanceStrategy multipleInstanceStrategy)
    {
        this.multipleInstanceStrategy = multipleInstanceStrategy;
    }

    public BlockingStrategy getBlockingStrategy()
    {
        return blockingStrategy;
    }

    public void setBlockingStrategy(BlockingStrategy blockingStrategy)
    {
        this.blockingStrategy = blockingStrategy;
    }

    MultipleInstanceStrategy multipleInstanceStrategy;
    BlockingStrategy blockingStrategy;

    public ScheduleOption(MultipleInstanceStrategy multipleInstanceStrategy, BlockingStrategy blockingStrategy)
    {
        this.multipleInstanceStrategy = multipleInstanceStrategy;
        this.blockingStrategy = blockingStrategy;
    }

    public ScheduleOption() {}
}
