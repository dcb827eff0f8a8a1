package com.ixnetro.base.ui;

/**
 * A view whose content is reloaded after a request, such as an identity switch.
 */
public interface RefreshView extends BaseView {
}
