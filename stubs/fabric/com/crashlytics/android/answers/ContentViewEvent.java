// Stand-in for an Answers content-view event: the content's id, name and type.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    private String id, name, type;

    public ContentViewEvent putContentId(String id) {
        this.id = id;
        return this;
    }

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return name + " {type=" + type + ", id=" + id + "}";
    }
}
