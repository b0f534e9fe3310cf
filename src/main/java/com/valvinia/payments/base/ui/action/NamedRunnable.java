/*
 * Pairs an optional name with a Runnable so the action can be run later through execute, which
 * does nothing when the Runnable is null.
 */
package com.valvinia.payments.base.ui.action;

public class NamedRunnable {
    public String name;
    public Runnable runnable;

    public NamedRunnable(String name, Runnable runnable) {
        this.name = name;
        this.runnable = runnable;
    }

    /**
     * The name stays null with this constructor.
     */
    public NamedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void execute() {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
