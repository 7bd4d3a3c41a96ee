/*
 * Payload sent over EventBus. ownerId tells subscribers whose event it is, type selects the
 * action, and message and object carry optional data.
 */
package com.veltarix.youjiayuer.pojo;

public class MessageEvent {
    public String ownerId;
    public String type;
    public String message;
    public Object object;

    public MessageEvent(String ownerId, String type, String message) {
        this.message = message;
        this.ownerId = ownerId;
        this.type = type;
    }

    public MessageEvent(String ownerId, String type, String message, Object object) {
        this.message = message;
        this.ownerId = ownerId;
        this.type = type;
        this.object = object;
    }

    public MessageEvent(String ownerId, String type) {
        // Leaves message and object null.
        this(ownerId, type, null);
    }
}
