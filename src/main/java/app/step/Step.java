/*
 * Steps attach another step, return or apply a request, and describe themselves.
 */
package app.step;

import u2.error.Request;

public interface Step {

    void attach(Step step);

    Request getResult();

    void apply(final Request p);

    String describe();
}
