/*
 * Names BPMN element kinds along several axes: activity kind, event trigger, catching or throwing,
 * and event position. The static EnumSets combine a general kind with refinements, so one node is
 * described by several constants together rather than by one value.
 */
package com.ec.bpm.util.bpmn;

import java.util.EnumSet;

public enum BpmnElements
{
  Activity, // Base for all activities

  // Activities
  CallActivity, SubProcess, EventSubProcess, Task, UndefinedTask, ScriptTask, ManualTask, ReceiveTask, ServiceTask, UserTask, SendTask, BusinessRuleTask, LoopTaskMarker, MultipleTaskMarker, CompensationTaskMarker, Gateway, ExclusiveGateway, ParallelGateway, InvlusiveGateway, EventGateway, Other, Event, // Base

  // Events
  NoneEvent, MessageEvent, TimerEvent, ConditionalEvent, SignalEvent, ErrorEvent, CancelEvent, CompensationEvent, TerminateEvent, LinkEvent, MultipleEvent,

  // Event-Occurrence
  CatchingEvent, ThrowingEvent,

  // Event Types
  StartEvent, IntermediateEvent, EndEvent, BoundaryEvent;

  // BPMN elements composition set
  public static EnumSet<BpmnElements> ForCallActivityNode = EnumSet.of(CallActivity);
  /**
   * An event subprocess is also tagged SubProcess, so it carries both the general and the specific
   * constant.
   */
  public static EnumSet<BpmnElements> ForEventSubProcessNode = EnumSet.of(SubProcess, EventSubProcess);
  public static EnumSet<BpmnElements> ForGeneralSubProcessNode = EnumSet.of(SubProcess);
  public static EnumSet<BpmnElements> ForGeneralGatewayNode = EnumSet.of(Gateway);
  /**
   * Each task set pairs the generic Task with one task kind.
   */
  public static EnumSet<BpmnElements> ForUserTaskNode = EnumSet.of(Task, UserTask);
  public static EnumSet<BpmnElements> ForServiceTaskNode = EnumSet.of(Task, ServiceTask);
  public static EnumSet<BpmnElements> ForScriptTaskNode = EnumSet.of(Task, ScriptTask);
  /**
   * Event-position sets pair the generic Event with BoundaryEvent, EndEvent or StartEvent.
   */
  public static EnumSet<BpmnElements> ForGeneralBoundaryEventNode = EnumSet.of(Event, BoundaryEvent);
  public static EnumSet<BpmnElements> ForGeneralEndEventNode = EnumSet.of(Event, EndEvent);
  public static EnumSet<BpmnElements> ForGeneralStartEventNode = EnumSet.of(Event, StartEvent);

  // Link-EventSet
  public static EnumSet<BpmnElements> ForThrowingLinkEventNode = EnumSet.of(Event, ThrowingEvent, LinkEvent);
  /**
   * The link and timer sets add a third axis, catching versus throwing, to the event trigger.
   */
  public static EnumSet<BpmnElements> ForCatchingLinkEventNode = EnumSet.of(Event, CatchingEvent, LinkEvent);

  // Timer-EventSet
  public static EnumSet<BpmnElements> ForCatchingTimerEventNode = EnumSet.of(Event, CatchingEvent, TimerEvent);
}
