package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.util.Guard;

/**
 * Domain command
 *
 * Used to execute a action or set of actions on domain object.
 * Command always contains reference to the object the command should act on.
 *
 * @see  Command
 */
public abstract class DomainCommand<TRef extends Ref> extends Command {


    /**
     * Null only when built through the deprecated no-arg constructor. The public constructor
     * rejects null.
     */
    private TRef ref;

    /**
     * To enable full introspection for messages and their arguments
     * please provide a default constructor to your command.
     *
     */
    @Deprecated
    protected DomainCommand()
    {
    }

    /**
     * Constructs a command
     *
     * @param ref reference to domain object the command should act on
     */
    public DomainCommand(TRef ref )
    {
        Guard.argNotNull("ref",ref);
        this.ref = ref;
    }

    /**
     * Reference to target domain object
     */
    public TRef ref()
    {
        return ref;
    }

}
