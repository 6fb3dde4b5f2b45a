/*
 * Immutable record for one chat message: its ids, text, sender name, time, attached file, sent and
 * seen status as strings, and whether the local user wrote it.
 */
package com.selrilia.eportal.recylcerchat;

/**
 * One chat message as the conversation adapter shows it.
 */
public class ChatData {
    /**
     * sent and seen are strings, not booleans; of these fields, only m_id, text, sendername, sent
     * and mine have getters.
     */
    private final String id, m_id, text, sendername, time, file, sent, seen;
    private final boolean mine;

    public ChatData(String id, String m_id, String text, String sendername, String time, String file,
                    String sent, String seen, boolean mine) {
        this.id = id;
        this.m_id = m_id;
        this.text = text;
        this.sendername = sendername;
        this.time = time;
        this.file = file;
        this.sent = sent;
        this.seen = seen;
        this.mine = mine;
    }

    public String getM_id() {
        return m_id;
    }

    public String getText() {
        return text;
    }

    public String getSendername() {
        return sendername;
    }

    public String getSent() {
        return sent;
    }

    public boolean isMine() {
        return mine;
    }
}
