package com.selrilia.eportal.Database;

/**
 * An unsent chat message; Gson sends its fields as "id" and "content".
 */
public class Message {
    /**
     * Only the id has a getter. The content is read only when the object is serialized.
     */
    private final String id;
    private final String content;

    public Message(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }
}
