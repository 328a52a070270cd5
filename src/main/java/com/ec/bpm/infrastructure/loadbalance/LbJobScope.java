/*
 * Scope typed with Void for load balance jobs, adding no members.
 */
package com.ec.bpm.infrastructure.loadbalance;

import com.ec.bpm.infrastructure.sandbox.Scope;

public class LbJobScope extends Scope<Void>
{


}
