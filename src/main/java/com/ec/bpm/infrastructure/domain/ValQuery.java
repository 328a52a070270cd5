/*
 * Base for domain queries whose answer is a ValCollection typed by a reference type and a value
 * type.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.util.ValCollection;

public abstract class ValQuery<TRef extends Ref, TVal> extends DomainQuery<ValCollection<TRef, TVal>> {
}
