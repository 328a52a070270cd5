/*
 * Holds a user-facing description of a failure: messages, suggested solutions, a reference id and
 * free-form properties. Docs can be taken from a documented exception in a cause chain or built
 * from the chain's messages. push layers new text on top of an existing doc and returns a new doc,
 * while withProperty changes this one in place.
 */
package com.ec.bpm.infrastructure.expattern;

import com.ec.bpm.BpmException;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.IPropertyAssessable;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Optional;

public class ExceptionDoc implements IPropertyAssessable {
	private String[] messages;
	private String[] suggestedSolution;
	private String refId;
	private PropertyAccessor properties;

	@SuppressWarnings("unused")
	@Deprecated
	private ExceptionDoc() {}
	
	public ExceptionDoc(String refId, String message, String ... suggestedSolution) {
		this(refId, new String[]{ message }, suggestedSolution);
	}
	
	public ExceptionDoc(String refId, String[] messages, String[] suggestedSolution) {
		this.refId = refId;
		// Null arrays become the shared empty array, so messages() and suggestions() never return
		// null.
		this.messages = messages == null ? Strings.EmptyStringArray : messages;
		this.suggestedSolution = suggestedSolution == null ? Strings.EmptyStringArray : suggestedSolution;
		properties = PropertyAccessor.empty();
	}

	public static ExceptionDoc create(Throwable t) {
		final LinkedList<String> details = new LinkedList<>();
		
		// Walks the whole chain; a documented cause adds all of its doc's messages, and the walk
		// still goes on into that cause's own causes.
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			if (cause instanceof IDocumentedException) {
				ExceptionDoc subInfo = ((IDocumentedException)cause).getDoc();
				details.addAll(Arrays.asList( subInfo.messages()));
			} else {
				// Undocumented causes add their trimmed message, with a null message going through
				// Strings.nullDef before trim.
				details.add(Strings.nullDef(cause.getMessage()).trim());
				
				// Stops on a cause that is its own cause, which would otherwise loop forever; this
				// check runs only for undocumented causes.
				if (cause == cause.getCause()) {
					break;
				}
			}
		}
		
		// The ref id comes only from the outermost throwable, and the doc starts with no suggested
		// solutions.
		return new ExceptionDoc(findRefId(t), details.toArray(Strings.EmptyStringArray), null);
	}

	/**
	 * Returns null unless the throwable itself is a BpmException; causes are not searched.
	 */
	public static String findRefId(Throwable cause) {
		String id = null;

		if (cause instanceof BpmException) {
			id = ((BpmException)cause).getId();
		}
		
		return id;
	}
	
	public static Optional<ExceptionDoc> find(Throwable t) {
		ExceptionDoc info = null;
		
		// Returns the doc of the first documented throwable, from the outermost down, leaving any
		// deeper ones unread.
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			if (cause instanceof IDocumentedException) {
				info = ((IDocumentedException) cause).getDoc();
				break;
			}
		}

		return Optional.ofNullable(info);
	}

	public static ExceptionDoc findOrCreate(Throwable t) {
		// orElse evaluates create(t) before the call, even when find succeeds, and that built doc
		// is then dropped.
		return find(t).orElse(create(t));
	}

	public ExceptionDoc push(String newRefId, String message, String solution) {
		// A null message or solution contributes nothing instead of a null element.
		return push(newRefId, message == null ? new String[0] : new String[] { message }, solution == null ? new String[0] : new String[] { solution });
	}

	public ExceptionDoc push(String newRefId, String[] messages, String[] solutions) {
		Guard.argNotNull("messages", messages);
		Guard.argNotNull("solutions", solutions);
		
		// New entries go in front of the old ones, e.g. messages ["a"] pushed with ["b"] give
		// ["b", "a"].
		final String[] newMessages = new String[messages().length + messages.length];
		final String[] newSolutions = new String[suggestions().length + solutions.length];
		
		System.arraycopy(messages, 0, newMessages, 0, messages.length);
		System.arraycopy(solutions, 0, newSolutions, 0, solutions.length);
		System.arraycopy(messages(), 0, newMessages, messages.length, messages().length);
		System.arraycopy(suggestions(), 0, newSolutions, solutions.length, suggestions().length);
		
		return new ExceptionDoc(newRefId, newMessages, newSolutions);
	}

	public String[] suggestions() {
		return suggestedSolution;
	}

	public String[] messages() {
		return messages;
	}

	public String refId() {
		return refId;
	}

	public ExceptionDoc copy() {
		return copyWithLink(refId);
	}
	
	public ExceptionDoc copyWithLink(String refId) {
		// The new doc refers to the same message and solution arrays as this one; only the
		// property values are copied across into its own accessor.
		ExceptionDoc exceptionDoc = new ExceptionDoc(refId, messages, suggestedSolution);
		exceptionDoc.properties().setAll(properties);
		return exceptionDoc;
	}
	
	@Override
	public PropertyAccessor properties() {
		return properties;
	}
	
	/**
	 * Changes this doc's properties and returns this same object, so calls can be chained.
	 */
	public ExceptionDoc withProperty(String name, Object val) {
		properties.set(name, val);
		return this;
	}
	
	public String toShortUiString() {
		return Strings.join(messages(), " ") + " " + Strings.join(suggestions(), " ") + " (ref: " + refId() + ")";
	}
	
	@Override
	public String toString() {
		return "Messages: [" + Strings.join(messages(), " ") + "]; "  
			+ " Suggested solutions: [" + Strings.join(suggestions(), " ") + "]";
	} 

}
