/*
 * Event object carrying a single public name, which the no-argument constructor leaves null.
 */
package com.bs.cloud.model.event;

public class ClassifyModificationEvent {
    public String name;
    public ClassifyModificationEvent() {

    }

    public ClassifyModificationEvent(String name) {
        this.name = name;
    }
}
