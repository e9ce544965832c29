// Stand-in for the charging locker's bus event: an id and its data.
package org.charging.locker.event;

public class EventMessage {
    public final int id;
    public Object data;

    public EventMessage(int id) {
        this.id = id;
    }
}
