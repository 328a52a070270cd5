/*
 * Base for domain queries whose answer is a RefCollection of references.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.util.RefCollection;

public abstract class RefQuery<T extends Ref> extends DomainQuery<RefCollection<T>> {
}
