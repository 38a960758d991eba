// Stand-in for an Answers content-view event: the content's id, name and type.
package com.crashlytics.android.a;

public class m {

    private String id, name, type;

    public m a(String id) {
        this.id = id;
        return this;
    }

    public m b(String name) {
        this.name = name;
        return this;
    }

    public m c(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return name + " {type=" + type + ", id=" + id + "}";
    }
}
