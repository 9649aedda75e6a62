package com.rendabex.sdk;

/**
 * Column view tag; listeners read pageClass to tell the current page.
 */
public final class ViewTag {

    public BasePage page;

    public Class pageClass;

    public ReloadCallback listener;

    public Callback updater;
}
