package com.ixnetro.templates.entity;

import java.util.List;

/**
 * Wraps a list reply of the shell server, such as the classify entries.
 */
public class TemplateEntity<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
