package com.ucweb.union.base.bus.event;

/**
 * Moves a state machine: it names the machine it is for (its payload), the state to resume at and
 * the value (the result of the step that ran before).
 */
public final class StateEvent extends Event {

    public final int state;
    public final int value;

    public StateEvent(Object target, int state, int value) {
        super(target);
        this.state = state;
        this.value = value;
    }

    /**
     * @return whether this event is for the given object (the same instance).
     */
    public final boolean matches(Object target) {
        // Identity, not equals, so two equal machines never take each other's events.
        return payload == target;
    }
}
