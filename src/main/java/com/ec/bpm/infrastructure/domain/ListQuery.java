/*
 * Base for domain queries whose answer is a list of items.
 */
package com.ec.bpm.infrastructure.domain;

import java.util.List;

public abstract class ListQuery<T> extends DomainQuery<List<T>> {
}
