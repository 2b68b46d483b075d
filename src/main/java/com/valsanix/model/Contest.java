/*
 * Serializable contest description with a token, a title, a list of entry requirements, an active
 * flag and two message strings. The no-argument constructor leaves every field null or false. The
 * four-argument constructor fills the title, token, requirements and flag but leaves both messages
 * null, and no setter exists to change any field later.
 */
package com.valsanix.model;

import java.io.Serializable;
import java.util.List;

public class Contest implements Serializable {

    private String token;
    private String title;
    private List<String> entry_requirements;

    private String msg_congrats;
    private String msg_howitworks;

    private boolean active;

    public Contest() {}
    public Contest(String title, String token, List<String> entry_requirements, boolean active) {
        this.title = title;
        this.token = token;
        this.entry_requirements = entry_requirements;
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }
    public List<String> getEntry_requirements() {
        return entry_requirements;
    }
    public boolean isActive() { return active; }
    public String getMsgCongrats() {
        return msg_congrats;
    }
    public String getMsgHowitworks() {
        return msg_howitworks;
    }

}
