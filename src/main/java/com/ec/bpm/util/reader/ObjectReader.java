package com.ec.bpm.util.reader;

import com.ec.bpm.util.Guard;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A reader that can translate tokens from the <code>TokenReader</code> to a custom object. This 
 * reader class is stateless, meaning its state depends on the base reader.
 * 
 * @param <T> Custom object.
 */
public abstract class ObjectReader<T> {

	protected LinkedList<TokenHandler> handlers;
	protected TokenReader tokenReader;
	
	public ObjectReader(TokenReader reader) {
		this.handlers = new LinkedList<>();
		this.tokenReader = reader;
	}
	
	/**
	 * Adds a new token handler.
	 * 
	 * @param handler The new handler to be added.
	 */
	public ObjectReader addTokenHandler(TokenHandler handler) {
		// Duplicates are allowed. Order matters, because findHandler gives a token to the first
		// handler that accepts it.
		Guard.argNotNull("handler", handler);
		handlers.add(handler);
		
		return this;
	}
	
	/**
	 * Removes the specified token handler.
	 * 
	 * @param handler The token handler.
	 */
	public void removeTokenHandler(TokenHandler handler) {
		Iterator<TokenHandler> iterator = handlers.iterator();
		
		while (iterator.hasNext()) {
			// Handlers are compared by identity and only the first match is removed. An absent
			// handler is a no-op.
			if (iterator.next() == handler) {
				iterator.remove();
				break;
			}
		}
	}
	
	/**
	 * Removes the last token handler added.
	 */
	public void removeLastHandler() {
		// Throws NoSuchElementException when no handler is left.
		handlers.removeLast();
	}

	/**
	 * Reads the next object from the base reader.
	 * 
	 * @throws IOException
	 */
	public abstract T read() throws IOException;
	
	/**
	 * Reads all objects starting from the current position up to the end of file and returns
	 * them as a list.
	 * 
	 * @return The list of objects.
	 * @throws IOException
	 */
	public List<T> readAll() throws IOException {
		List<T> l = new LinkedList<>();
		
		T item = null;
		
		// Stops at the first null, so read must return null at end of input. An empty input gives
		// an empty list.
		while ((item = read()) != null) {
			l.add(item);
		}
	
		return l;
	}
	
	/**
	 * Closes the base TokenReader and prevent any future reads.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		tokenReader.close();
	}
	
	protected TokenHandler findHandler(TokenHandler currentHandler, Token token) {
		for (TokenHandler handler : handlers) {
			if (handler.handle(token)) {
				currentHandler = handler;
				break;
			}
		}
		
		// When no handler accepts, the current one is returned unchanged.
		return currentHandler;
	}
}
