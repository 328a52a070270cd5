/*
 * Base for domain queries whose answer is an ObjCollection of items.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;

public abstract class ObjQuery<T extends Obj> extends DomainQuery<ObjCollection<T>> {
}
